/*
 * Builds a find form and hands each Find press to FindUtil.find for the text component set on it.
 * The form has a search field, an ignore-case box that starts checked, a search-backwards box, and
 * Find and Cancel buttons. showInDialog wraps the panel in a dialog built on the first call and
 * reused afterwards, so the owner frame and modality of that first call stay in effect. Before
 * each showing, a non-empty selection is copied into the search field and a document snapshot is
 * taken. Cancel or the window's close button hides the dialog and drops that snapshot.
 */
package se.evsatra.swing.textarea;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

import se.evsatra.swing.icons.StdIconFactory;
import se.evsatra.swing.layout.AlignLayout;
import se.evsatra.swing.plaf.UISwitchListener;
import se.evsatra.swing.util.PureSwingUtil;
import se.evsatra.util.i18n.I18N;

public class FindPanel extends JPanel {
  
  /**
   * Stays null when the panel is only embedded through setTextComp, which is why doCancel checks
   * it.
   */
  private JDialog dialog;     // optional
  private JTextComponent textComp;
  private JTextField findTF;
  private JButton findBtn;
  private JButton cancelBtn;
  
  private JCheckBox ignoreCaseCB;
  private JCheckBox backSearchCB;
  
  /**
   * Snapshot taken in init and passed to each find; FindUtil.find re-reads the document when its
   * length differs, but that fresh segment stays local to the call.
   */
  private Segment textSegment;
  
  public FindPanel() {
    initPanel();
  }
  
  public void setTextComp(JTextComponent textComp) {
    this.textComp = textComp;
  }
  
  public void showInDialog(JTextComponent textComp, boolean modal) {
    if(dialog == null) {
      Frame owner = PureSwingUtil.getFrame(textComp);
      createDialog(owner, modal);

      dialog.pack();
      // Placed only when first built; later showings keep wherever the dialog was left.
      dialog.setLocationRelativeTo(textComp);
    }
    setTextComp(textComp);
    // Runs after setTextComp so init reads the selection and document of the component just
    // passed.
    init();
    // With a modal dialog this call blocks until doCancel hides it.
    dialog.setVisible(true);
  }
  
  private void createDialog(Frame owner, boolean modal) {
    dialog = new JDialog(owner, getText("findPanel.title"), modal);
    // Closing is routed through doCancel below instead of the default hide, so the snapshot is
    // cleared too.
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        doCancel();
      }
    });
    
    Container cont = dialog.getContentPane();
    UIManager.addPropertyChangeListener(new UISwitchListener((JComponent)cont));
    cont.add(this);
    
    // findBtn already exists because the constructor built the button panel; as default button it
    // lets Enter run a search.
    dialog.getRootPane().setDefaultButton(findBtn);
  }
  
  private void initPanel() {
    this.setLayout(new BorderLayout());
    this.add(initTextAndOptionPanel(), BorderLayout.CENTER);
    this.add(initButtonPanel(), BorderLayout.SOUTH);
  }
  
  private JPanel initTextAndOptionPanel() {
    JPanel root = new JPanel(new BorderLayout());
    root.setBorder( BorderFactory.createTitledBorder(getText("findPanel.title")) );
    
    Icon icon = StdIconFactory.getIconFromCollection("Find", StdIconFactory.LARGE);
    if(icon != null) {
      JLabel iconLabel = new JLabel( icon );
      iconLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      root.add(iconLabel, BorderLayout.WEST);
    }
    
    JPanel panel = new JPanel(new BorderLayout());
    
    JPanel pan = new JPanel( new AlignLayout() );
    pan.setBorder(BorderFactory.createEmptyBorder(10,4,10,4));
    pan.add( new JLabel( getText("findPanel.find_text"), JLabel.RIGHT));
    findTF = new JTextField(20);
    findTF.setEditable(true);
    pan.add(findTF);
    
    panel.add(pan, BorderLayout.NORTH);
    
    JPanel optPanel = new JPanel(new FlowLayout());
    
    ignoreCaseCB = new JCheckBox( getText("findPanel.ignore_case") );
    ignoreCaseCB.setSelected(true);
    optPanel.add(ignoreCaseCB);
    
    backSearchCB = new JCheckBox( getText("findPanel.search_backwards") );
    optPanel.add(backSearchCB);
    
    panel.add(optPanel, BorderLayout.CENTER);
    
    root.add(panel, BorderLayout.CENTER);
    
    return root;
  }
  
  private JPanel initButtonPanel() {
    JPanel commitPanel= new JPanel(new FlowLayout());
    findBtn = new JButton( getText("findPanel.find") );
    findBtn.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e) {
        doFind();
      }
    });
    cancelBtn = new JButton( getText("findPanel.cancel") );
    cancelBtn.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e) {
        doCancel();
      }
    });
    commitPanel.add(findBtn);
    commitPanel.add(cancelBtn);
    return commitPanel;
  }
  
  private void init() {
    String sel = textComp.getSelectedText();
    if(sel != null && sel.length() > 0) {
      findTF.setText(sel);
    }
    textSegment = FindUtil.getDocumentSegment(textComp);
    textComp.requestFocus();
  }
  
  private void doFind() {
    // The box is inverted because FindUtil takes a forward flag: backwards unchecked gives a
    // forward search.
    FindUtil.find(textComp, textSegment, findTF.getText(), 
                ignoreCaseCB.isSelected(), !backSearchCB.isSelected() );
  }
  
  private void doCancel() {
    if(dialog != null){
      dialog.setVisible(false);
    }
    textSegment = null;
  }
  
  
  private static String getText(String key) {
    return I18N.getString(FindPanel.class, key);
  }
  
}
