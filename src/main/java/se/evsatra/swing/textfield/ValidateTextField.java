package se.evsatra.swing.textfield;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

/**
 * A text field which validates the user input according to implementing subclass.
 * By default it only rejects set/replace of too long strings, ie validates on max string length.
 */

public class ValidateTextField extends JTextField {
  
  private boolean beepOnError = true;
  private int maxLength = -1;
  
  protected ValidateTextField(String text, int columns) {
    super(text, columns);
  }
  
  /**
   * @param   maxLen  Sets maximum number of characters allowed in the document. 
   */
  public void setMaxLength(int maxLen) {
    maxLength = maxLen;
  }
  
  /**
   * @return  Maxmimum allowe number of characters, or -1 if not set.
   * @see     #setMaxLength
   */
  public int getMaxLength() {
    return maxLength;
  }
  
  /**
   * By default it will emit a beep on invalid input. 
   */
  public void setBeepOnError(boolean beepOnError) {
    this.beepOnError = beepOnError;
  }
  
  public boolean getBeepOnError() {
    return beepOnError;
  }
  
  /**
   * Rejected text leaves the field unchanged and beeps when beepOnError is set.
   */
  public void setText(String txt) {
    if( validateInputString(txt) ) {
      super.setText(txt);
    }
    else {
      notifyInputError();
    }
  }
  
  /**
   * Force set text without validation. Use with care.
   */
  protected void setTextForced(String txt) {
    super.setText(txt);
  }
  
  /**
   * Validates the whole text that would result, not only the inserted piece. Typing and pasting
   * arrive here, but edits made directly on the Document bypass this check.
   */
  public void replaceSelection(String content) {
    String replString = getTextWithSelectionReplaced( content );
    if( replString != null && validateInputString(replString) ) {
      super.replaceSelection(content);
    }
    else {
      notifyInputError();
    }
  }
  
  protected boolean validateInputString(String str) {
    // A max length of 0 or below means no limit.
    if(maxLength > 0) {
      return str.length() <= maxLength;
    }
    return true;
  }
  
  /**
   * @return  Text with content equal to selection replaced by given string.
   */ 
  protected String getTextWithSelectionReplaced(String str) {
    Caret caret = this.getCaret();
    // Dot and mark swap with the selection direction, so min and max give the range. With no
    // selection, str is inserted at the caret. For example, "abcd" with 1..3 selected and "X"
    // gives "aXd".
    int start = Math.min( caret.getDot(), caret.getMark() );
    int end = Math.max( caret.getDot(), caret.getMark() );
    
    Document document = getDocument();
    int len = document.getLength();
    StringBuffer buf = new StringBuffer( len + 1 );
    try {
      buf.append( document.getText(0, start) );
      buf.append( str );
      buf.append( document.getText(end, len - end ) );
    } catch( BadLocationException ex) {
      return null;
    }
    return buf.toString();
  }
  
  protected void notifyInputError() {
    if( beepOnError ) {
      getToolkit().beep();
    }
  }

}
