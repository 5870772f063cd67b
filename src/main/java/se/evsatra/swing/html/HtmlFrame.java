package se.evsatra.swing.html;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import se.evsatra.util.i18n.I18N;

/**
 * An internal browser: a HtmlPane with back, forward and reload buttons.
 */
public class HtmlFrame extends JFrame implements HtmlChangeListener {

  private HtmlPane htmlPane;
  private JButton backBtn;
  private JButton forwardBtn;

  public HtmlFrame(String title) {
    super(title);
    // The frame is kept for reuse, so closing only hides it.
    setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    htmlPane = new HtmlPane();
    htmlPane.addHtmlChangeListener(this);

    backBtn = new JButton(getText("back"));
    backBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        htmlPane.back();
      }
    });
    forwardBtn = new JButton(getText("forward"));
    forwardBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        htmlPane.forward();
      }
    });
    JButton reloadBtn = new JButton(getText("reload"));
    reloadBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        htmlPane.reload();
      }
    });
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(backBtn);
    toolBar.add(forwardBtn);
    toolBar.add(reloadBtn);

    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(htmlPane, BorderLayout.CENTER);
    updateButtons();
    pack();
  }

  /**
   * Shows the page and clears the back and forward history.
   */
  public void setURL(String url) {
    htmlPane.setURL(url);
  }

  public void htmlChanged(HtmlChangeEvent e) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        updateButtons();
      }
    });
  }

  private void updateButtons() {
    backBtn.setEnabled(htmlPane.isBackEnabled());
    forwardBtn.setEnabled(htmlPane.isForwardEnabled());
  }

  private static String getText(String key) {
    return I18N.getString(HtmlFrame.class, key);
  }
}
