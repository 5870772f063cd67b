/*
 * Number field for double values: text passes when Double.valueOf parses it to a non-infinite
 * value, so "1e3" passes and "1e400", which parses to infinity, is refused.
 */
package se.evsatra.swing.textfield;

/**
 * A  JTextField that support double value.
 */

public class DoubleTextField extends NumberTextField {
  
  public DoubleTextField(int columns) {
    this( 0.0, columns );
  }
  
  public DoubleTextField(double value, int columns) {
    super( value+"", columns );
  }
  
  public double getDoubleValue() {
    try {
      return Double.parseDouble( getText() );
    } catch(NumberFormatException ex) {
      // Allowed but unparsable text, such as empty or "-", reads as 0.0.
      return 0.0;
    }
  }
  
  protected boolean validateNumberString(String str) {
    try {
      Double dbl = Double.valueOf( str );
      if( !dbl.isInfinite() ) {
        return true;
      }
    } catch(NumberFormatException ex) {
      ;
    }
    return false;
  }
  
  protected Number doGetNumberValue() throws NumberFormatException {
    return Double.valueOf( getText() );
  }
}
