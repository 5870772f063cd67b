package se.evsatra.swing.editing;

/**
 * Ends an edit when it should no longer go on. Listening starts when an edit begins and stops
 * when the editor is removed.
 */
public interface EditingTerminator {

	void startListening();

	void stopListening();
}
