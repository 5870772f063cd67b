package se.evsatra.util;

import javax.swing.SwingUtilities;

/**
 * A command run off the event dispatch thread: start() runs execute() on a new thread, then
 * finished() on the event dispatch thread, also when execute() throws. A failure that execute()
 * wants to report is kept with setException.
 */
public abstract class ThreadCommand {

	private Exception exception;

	/** Runs execute() on a new thread, then finished() on the event dispatch thread. */
	public void start() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					execute();
				} catch (RuntimeException e) {
					setException(e);
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		});
		thread.start();
	}

	/** The work; runs on its own thread. */
	protected abstract void execute();

	/** Runs on the event dispatch thread once execute() has returned. */
	protected void finished() {
	}

	protected void setException(Exception exception) {
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}
}
