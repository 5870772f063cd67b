package se.evsatra.swing.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import se.evsatra.swing.icons.StdIconFactory;

/**
 * This class is a JPanel that paints its background either as a
 * tiled image or as a color gradient. Added components are made
 * transparent so the background shows through.
 */
public class WallPaperPanel  extends JPanel{
    /**
     * The image to paint as the background image.
     */
    private Image bgImage = null;

    /**
     * The start color (top left corner if gradient painting is done
     */
    protected Color startColor = Color.white;

    /**
     * The stop color (bottom right corner if gradient painting is done
     */
    protected Color stopColor = new Color(208, 208, 208);

    public static final int NONE       = 0;
    public static final int TILE_IMAGE = 1;
    public static final int GRADIENT   = 2;
    
    /**
     * Starts as GRADIENT, so a panel built with the no-argument constructor paints the default
     * white to light gray gradient.
     */
    private int currentType = GRADIENT;

    /**
     * Creates new panel with a gradient background
     * (BorderLayout.)
     */
    public WallPaperPanel(){
        super(new BorderLayout());
    }

    /**
     * Creates new panel with the wallpaper
     * (BorderLayout.)
     */
    public WallPaperPanel(Image pic){
        this(new BorderLayout(), pic);
    }

    /**
     * Creates a new instance of WallPaperPanel
     * @param layout The layout manager used
     * @param pic The picture to show
     */
    public WallPaperPanel(LayoutManager layout, Image pic) {
        super(layout);
        setWallImage(pic);
    }


    /**
     * Creates new panel with a gradient background
     * (BorderLayout.)
     */
    public WallPaperPanel(Color start, Color stop){
        this(new BorderLayout(), start, stop);
    }

    public int getCurrentType(){ return currentType; }

    /**
     * Creates a new instance of WallPaperPanel
     * @param layout The layout manager used
     * @param start The start color of the gradient, or null for the default
     * @param stop The stop color of the gradient, or null for the default
     */
    public WallPaperPanel(LayoutManager layout, Color start, Color stop) {
        super(layout);
        setGradientColors(start, stop);
    }

    /**
     * Every add overload makes the new component and its children non-opaque before adding it,
     * whatever the current transparency, so the background shows through.
     */
    public Component add(Component comp){
        setTransparent(comp, true);
        return super.add(comp);
    }

    public Component add(Component comp, int index){
        setTransparent(comp, true);
        return super.add(comp, index);
    }

    public void add(Component comp, Object constraints){
        setTransparent(comp, true);
        super.add(comp, constraints);
    }

    public void add(Component comp, Object constraints, int index){
        setTransparent(comp, true);
        super.add(comp, constraints, index);
    }

    public Component add(String name, Component comp){
        setTransparent(comp, true);
        return super.add(name, comp);
    }

    public void setWallImage(Image image){
        currentType = TILE_IMAGE;
        this.bgImage = image;
        setTransparent(true);
     }

    public void setGradientColors(Color startColor, Color stopColor){
        currentType = GRADIENT;
        // A null color keeps the current one, so null, null keeps the defaults.
        this.startColor = (startColor != null ? startColor : this.startColor);
        this.stopColor = (stopColor != null ? stopColor : this.stopColor);
        setTransparent(true);
     }

    public void setTransparent(boolean bool){
        setTransparent(this, bool);
        // Opacity changes show only after revalidate and repaint.
        revalidate();
        repaint();
    }

    /**
     * Sets the transparency for a component and all its children.
     * A transparent (non-opaque) component does not fill its
     * background, so the wallpaper of this panel shows through.
     */
    private void setTransparent(Component comp, boolean bool){
        // Sets opacity on every nested component, then on comp itself; bool true makes them
        // non-opaque.
        if (comp instanceof Container){
            Component[] comps = ((Container) comp).getComponents();
            for (int i = 0; i < comps.length; i++){
                if (comps[i] instanceof Container){
                    setTransparent(comps[i], bool);
                } else if (comps[i] instanceof JComponent){
                    ((JComponent)comps[i]).setOpaque(!bool);
                }
            }
        }
        if (comp instanceof JComponent){
            ((JComponent)comp).setOpaque(!bool);
        }
    }

    public void paintComponent(Graphics g){
        // A TILE_IMAGE panel with a null image falls through to the normal JPanel background, as
        // NONE does; the gradient and tiled paths skip it entirely.
        if (currentType == TILE_IMAGE){
            if (bgImage != null){
                paintWallPaper(this, g, bgImage);
                return ;
            }
        } else if (currentType == GRADIENT){
            paintGradient(this, g);
            return ;
        } 
        super.paintComponent(g);
    }

    private void paintGradient(Component component, Graphics g){
        Dimension compSize = component.getSize();
        Graphics2D g2 = (Graphics2D)g;
        // The gradient runs diagonally from top-left to bottom-right: on a 200x100 panel from
        // (0,0) to (200,100), with colors past the ends held at the end colors.
        GradientPaint gp = new GradientPaint(
            0.0f, 0.0f,
            startColor,
            (float) compSize.width, (float) compSize.height,
            stopColor);
        g2.setPaint(gp);
        Shape shape = new Rectangle2D.Double(0.0,0.0, compSize.width, compSize.height);
        g2.fill(shape);
    }

    private void paintWallPaper(Component component, Graphics g, Image image){
        Dimension compsize = component.getSize();
        int imgW = image.getWidth(component);
        int imgH = image.getHeight(component);
        // Size is unknown while the image is still loading
        if (imgW <= 0 || imgH <= 0){
            // A step of zero would also loop forever; passing the component as observer lets it
            // repaint once the image has loaded.
            return;
        }
        // x steps across and y down: a 250x120 panel with a 100x50 image draws at x 0, 100,
        // 200 and y 0, 50, 100, nine tiles, the last row and column clipped at the edge.
        for (int x = 0; x < compsize.width; x += imgW){
            for(int y = 0; y < compsize.height; y += imgH){
                g.drawImage(image, x, y, component);
            }
        }
    }

    public static void main(String[] args){
        WallPaperPanel pan = new WallPaperPanel(new BorderLayout(), Color.yellow, Color.blue);
        // Null colors keep the default gradient.
        WallPaperPanel pan2 = new WallPaperPanel(new BorderLayout(), null, null);
        WallPaperPanel pan1 = new WallPaperPanel(new BorderLayout(), StdIconFactory.getImage("New"));
        createAndShow(pan);
        createAndShow(pan1);
        createAndShow(pan2);
    }

    public static void createAndShow(final WallPaperPanel pan){
        JFrame frame = new JFrame();
        pan.add(new JLabel("This is a label", JLabel.CENTER), BorderLayout.NORTH);
        pan.add(new JTextField(), BorderLayout.SOUTH);
        JButton butt = new JButton("Transparency");
        butt.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
               // Toggles: an opaque panel is made transparent and the other way round.
               pan.setTransparent(pan.isOpaque());
            }
        });
        pan.add(butt, BorderLayout.EAST);
        pan.add(new JCheckBox("Anna Exempel: "), BorderLayout.WEST);
        pan.add(new JRadioButton("Radios"), BorderLayout.CENTER);
        
        frame.getContentPane().add(pan, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
        
    }


}
