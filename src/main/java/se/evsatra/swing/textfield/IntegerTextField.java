/*
 * Number field for int values that can also accept one sentinel string standing for
 * Integer.MAX_VALUE.
 */
package se.evsatra.swing.textfield;

/**
 * A  JTextField that support integer value.
 */

public class IntegerTextField extends NumberTextField {
  /**
   * When non-null, text equal to this passes validation and getIntValue maps it to
   * Integer.MAX_VALUE; doGetNumberValue does not, so getValue returns null for it.
   */
  private String infiniteStr;
  
  public IntegerTextField(int columns) {
    this(0, columns);
  }
  
  public IntegerTextField(int columns, String infiniteStr) {
    this(0, columns, infiniteStr);
  }
  
  public IntegerTextField(int value, int columns) {
    this(value, columns, null);
  }
  
  public IntegerTextField(int value, int columns, String infiniteStr) {
    super( value+"", columns );
    this.infiniteStr = infiniteStr;
  }
  
  public int getIntValue() {
    try {
      if(infiniteStr != null && infiniteStr.equals( getText() )) {
        return Integer.MAX_VALUE;
      }
      return Integer.parseInt( getText() );
    } catch(NumberFormatException ex) {
      return 0;
    }
  }
  
  protected boolean validateNumberString(String str) {
    try {
      if(infiniteStr != null && infiniteStr.equals( str )) {
        return true;
      }
      // Overflowing text such as "2147483648" throws here and is refused.
      Integer.parseInt( str );
      return true;
    } catch(NumberFormatException ex) {
      return false;
    }
  }
  
  protected Number doGetNumberValue() throws NumberFormatException {
    return Integer.valueOf( getText() );
  }
}
