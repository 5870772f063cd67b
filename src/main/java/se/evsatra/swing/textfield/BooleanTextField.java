package se.evsatra.swing.textfield;

/**
 * A text field that can handle Boolean inputs.
 */

public class BooleanTextField extends ValidateTextField {
  
  public BooleanTextField(int columns) {
    this( false, columns );
  }
  
  public BooleanTextField(boolean value, int columns) {
    this( value+"", columns );
  }
  
  protected BooleanTextField(String text, int columns) {
    super(text, columns);
  }
  
  /**
   * Parsing ignores case. Only "true" in any case yields true; all other text, including empty
   * text, yields false.
   */
  public boolean getBooleanValue() {
    return Boolean.parseBoolean( getText() );
  }
  
  /**
   * validateInputString sets the whole text itself, so the piece is not inserted after it.
   */
  public void replaceSelection(String content) {
    validateInputString( getTextWithSelectionReplaced( content ) );
  }
  
  protected boolean validateInputString(String str) {
    if(Boolean.parseBoolean(str)) {
      super.setTextForced("true");
    } 
    else {
      super.setTextForced("false");
    }
    return true;
  }

}
