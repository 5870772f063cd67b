/*
 * A JLabel whose UI delegate is MultiLineLabelUI: updateUI installs a new instance directly
 * instead of looking one up through UIManager, and getUIClassID reports MultiLineLabelUI.
 * Constructors given no alignment use LEADING.
 */
package se.evsatra.swing.util;

import javax.swing.Icon;
import javax.swing.JLabel;

public class MultiLineLabel extends JLabel {

  private static final String uiClassID = "MultiLineLabelUI";
  
  public MultiLineLabel(String text, Icon icon, int horizontalAlignment) {
    super(text, icon, horizontalAlignment);
  }

  public MultiLineLabel(String text, int horizontalAlignment) {
    super(text, null, horizontalAlignment);
  }
  
  public MultiLineLabel(String text) {
    this(text, null, LEADING);
  }

  public MultiLineLabel() {
    this("", null, LEADING);
  }
  
  
  
  public void setUI(MultiLineLabelUI ui) {
    super.setUI(ui);
  }
  
  public void updateUI() {
    setUI(new MultiLineLabelUI());
  }
  
  public String getUIClassID() {
    return uiClassID;
  }
  
}
