/*
 * Makes a plain input map that accepts MultiKeyBinding objects and routes put, get and clear
 * through a MultiInputMapDelegate. superGet exposes the inherited lookup so the delegate reads raw
 * entries without recursing.
 */
package se.evsatra.swing.xmlactions.keys.impl;

import java.util.List;

import javax.swing.InputMap;
import javax.swing.KeyStroke;

import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;

class MultiInputMap extends InputMap
{
    private MultiInputMapDelegate delegate = new MultiInputMapDelegate(this);

    public MultiInputMap()
    {
    }

    public void put(MultiKeyBinding binding){delegate.put(binding);}
    public List getBindings(){return delegate.getBindings();}
    public void clear(){super.clear();delegate.clear();}
    public Object get(KeyStroke keyStroke){return delegate.get(keyStroke);}

    Object superGet(KeyStroke keyStroke){return super.get(keyStroke);}
}
