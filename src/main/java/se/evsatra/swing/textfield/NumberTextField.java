package se.evsatra.swing.textfield;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Base class for number text fields.
 */
public abstract class NumberTextField extends ValidateTextField {

  private boolean allowSignedValue = true;
  
  private NumberFormat numberFormat;
  
  protected NumberTextField(String text, int columns) {
    super(text, columns);
    // JTextField's constructor set the text before allowSignedValue was, refusing a negative value.
    setText(text);
  }
  
  public void setAllowSignedValue(boolean flag) {
    allowSignedValue = flag;
  }
  
  public void setNumberFormat(NumberFormat format) {
    numberFormat = format;
  }
  
  /**
   * Created lazily with grouping off, a point for decimals in every locale and no rounding of
   * fractions, so 12345.25 is formatted as "12345.25", which the subclass parsers accept.
   */
  public NumberFormat getNumberFormat() {
    if(numberFormat == null) {
      numberFormat = NumberFormat.getInstance(Locale.ROOT);
      numberFormat.setGroupingUsed(false);
      numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
    }
    return numberFormat;
  }
  
  /**
   * A Float is formatted through its own decimal text, so 0.1f gives "0.1", not the digits of the
   * double it widens to.
   */
  public void setText(Number value) {
    if(value instanceof Float) {
      value = Double.valueOf( value.toString() );
    }
    setText( getNumberFormat().format(value) );
  }
  
  /**
   * Returns null when the text does not parse, including the empty string and a lone "-".
   */
  public Number getValue() {
    try {
      return doGetNumberValue();
    } catch(NumberFormatException ex) {
      return null;
    }
  }
  
  /**
   * Verify if current input String is valid number format.
   * @return True if valid, else false.
   */
  public boolean validateCurrentText() {
    return validateInputString( getText() );
  }
  
  /**
   * Empty text and a lone "-" are accepted as in-between typing states before the subclass parser
   * would reject them. When signs are disallowed, any leading minus is refused before parsing.
   */
  protected boolean validateInputString(String str) {
    if(str.length() == 0) { 
      return true;  // allow empty string.
    }
    if(allowSignedValue && str.equals("-")) {
      return true;  
    }
    if(!allowSignedValue && str.charAt(0) == '-') {
      return false;
    }
    if(super.validateInputString(str)) {
      return validateNumberString(str);
    }
    return false;
  }
  
  /**
   * @return True if str is representing a number, else false.
   */
  protected abstract boolean validateNumberString(String str);
  
  protected abstract Number doGetNumberValue() throws NumberFormatException;
  
}
