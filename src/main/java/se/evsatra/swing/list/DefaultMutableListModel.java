/*
 * Adds no members; DefaultListModel's inherited methods satisfy MutableListModel.
 */
package se.evsatra.swing.list;

import javax.swing.DefaultListModel;

public class DefaultMutableListModel extends DefaultListModel implements MutableListModel {

}
