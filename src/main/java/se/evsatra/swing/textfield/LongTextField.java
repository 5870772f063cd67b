/*
 * Number field for long values, validated by Long.parseLong, so overflowing text such as
 * "9223372036854775808" is refused.
 */
package se.evsatra.swing.textfield;

/**
 * A  JTextField that support long value.
 */

public class LongTextField extends NumberTextField {
  
  public LongTextField(int columns) {
    this( 0L, columns );
  }
  
  public LongTextField(long value, int columns) {
    super( value+"", columns );
  }
  
  public long getLongValue() {
    try {
      return Long.parseLong( getText() );
    } catch(NumberFormatException ex) {
      // Empty or "-" text reads as 0L.
      return 0L;
    }
  }
  
  protected boolean validateNumberString(String str) {
    try {
      Long.parseLong( str );
      return true;
    } catch(NumberFormatException ex) {
      return false;
    }
  }
  
  protected Number doGetNumberValue() throws NumberFormatException {
    return Long.valueOf( getText() );
  }
}
