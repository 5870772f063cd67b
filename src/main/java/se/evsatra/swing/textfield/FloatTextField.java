/*
 * Number field for float values, validated by Float.valueOf with infinite results refused, so
 * "1e39", beyond float range, is rejected.
 */
package se.evsatra.swing.textfield;

/**
 * A  JTextField that support float value.
 */

public class FloatTextField extends NumberTextField {
  
  public FloatTextField(int columns) {
    this( 0.0f, columns );
  }
  
  public FloatTextField(float value, int columns) {
    super( value+"", columns );
  }
  
  public float getFloatValue() {
    try {
      return Float.parseFloat( getText() );
    } catch(NumberFormatException ex) {
      // Empty or "-" text reads as 0.0f here, while getValue gives null for it.
      return 0.0f;
    }
  }
  
  protected boolean validateNumberString(String str) {
    try {
      Float flt = Float.valueOf( str );
      if( !flt.isInfinite() ) {
        return true;
      }
    } catch(NumberFormatException ex) {
      ;
    }
    return false;
  }
  
  protected Number doGetNumberValue() throws NumberFormatException {
    return Float.valueOf( getText() );
  }
}
