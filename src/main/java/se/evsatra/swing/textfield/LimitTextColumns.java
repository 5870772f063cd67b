/*
 * Plain document that refuses any insertion which would take its length above limit, unless the
 * result is a prefix of one of the valid texts.
 */
package se.evsatra.swing.textfield;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * A document that limits number of characters in a document.
 */

public class LimitTextColumns extends PlainDocument {
  private int limit;
  private JTextComponent owner;
  private String[] validTexts;
  
  public LimitTextColumns(int limit) {
    this(limit, null);
  }
  
  public LimitTextColumns(int limit, JTextComponent owner) {
    this.owner = owner;
    this.limit = limit;
  }
  
  public void setValidTexts(String[] validTexts) {
    this.validTexts = validTexts;
  }
  
  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
    if (str == null)
      return;
    
    int currentLength = getLength();
    
    // Insertions within the limit go through without consulting validTexts.
    if ((currentLength + str.length()) <= limit) {
      super.insertString(offset, str, attr);
      return;
    }
    
    if(validTexts != null && validTexts.length > 0) {
      String currentText = super.getText(0, currentLength);
      // The candidate is the current text with str appended, whatever the offset. Example: limit
      // 3, valid text "infinite", content "inf"; inserting "i" gives "infi", a prefix, so it is
      // accepted.
      String newText = currentText + str;
      if( isValidText(newText) ) {
        super.insertString(offset, str, attr);
        return;
      }
    }
    // A refused insertion is dropped, with a beep only when an owner was given.
    if(owner != null) { 
      owner.getToolkit().beep();
    }
  }
  
  private boolean isValidText(String text) {
    for(int i=0; i < validTexts.length; i++) {
      if(validTexts[i].startsWith(text)) {
        return true;
      }
    }
    return false;
  }
  
}
