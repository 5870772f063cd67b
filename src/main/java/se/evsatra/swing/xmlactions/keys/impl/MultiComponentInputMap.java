/*
 * Makes a component-bound input map that accepts MultiKeyBinding objects and routes put, get and
 * clear through a MultiInputMapDelegate. superGet exposes the plain inherited lookup, so the
 * delegate can read raw entries without going back through the overridden get.
 */
package se.evsatra.swing.xmlactions.keys.impl;

import java.util.List;

import javax.swing.ComponentInputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;

class MultiComponentInputMap extends ComponentInputMap
{
    private MultiInputMapDelegate delegate = new MultiInputMapDelegate(this);

    public MultiComponentInputMap(JComponent component)
    {
        super(component);
    }

    public void put(MultiKeyBinding binding){delegate.put(binding);}
    public List getBindings(){return delegate.getBindings();}
    public void clear(){super.clear();delegate.clear();}
    public Object get(KeyStroke keyStroke){return delegate.get(keyStroke);}

    Object superGet(KeyStroke keyStroke){return super.get(keyStroke);}

}
