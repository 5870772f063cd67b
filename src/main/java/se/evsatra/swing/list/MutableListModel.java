package se.evsatra.swing.list;

import javax.swing.ListModel;

/**
 * Interface representing a mutable list model used in the
 * ListChooser component. Its methods are similar to
 * the DefaultListModel API.
 */
public interface MutableListModel extends ListModel {
  public void setElementAt(Object obj, int index);

  public void addElement(Object obj);

  public boolean removeElement(Object obj);

  public void insertElementAt(Object obj, int index);

  public void removeElementAt(int index);

  public void clear();
}
