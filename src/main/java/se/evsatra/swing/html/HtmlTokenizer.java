package se.evsatra.swing.html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML.Attribute;
import javax.swing.text.html.HTML.Tag;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * The web is a messy place, especially when they are dynamic,
 * this class can strip html to a token array.
 */
public class HtmlTokenizer {

  private ArrayList tokens;
  private Tag lastTag;
  private HtmlToken currentToken;

  /**
   * Parses the given html into tokens.
   */
  public HtmlTokenizer(String data) {
    tokens = new ArrayList();
    // Null input gives an empty token list.
    if (data!=null) {
      parse(data);
    }
  }

  /**
   * Get the parsed tokens.
   */
  public ArrayList getTokens(){
    // The live list is returned, not a copy.
    return tokens;
  }

  protected void parse(String data) {

    try {
      BufferedReader r = new BufferedReader(new StringReader(data));
      ParserDelegator parser = new ParserDelegator();
      // The third argument makes the parser ignore charset declarations in the markup.
      parser.parse(r, new CallbackHandler(), true);
    } catch (IOException ioe) {
      // On failure, the tokens parsed so far are kept.
      System.err.println("Unable to parse HTML: " + ioe);
    }
  }


  /**
   * Our callback handler for the parser.
   */
  private class CallbackHandler extends HTMLEditorKit.ParserCallback {

    public void handleStartTag(Tag tag, MutableAttributeSet a, int pos) {
      // A tag nested in a link or font leaves that token open, so the nested text joins it; a
      // link nested in a font still takes over, so its target is kept.
      if ((lastTag==Tag.A || lastTag==Tag.FONT) && tag!=Tag.A)
        return;
      // lastTag decides where following text goes. Only A, FONT, B, I, SMALL, BIG and PRE keep it;
      // other tags clear it, so their text becomes separate P tokens.
      lastTag=tag;
      currentToken = new HtmlToken(tag);
      if (tag==Tag.A) {
        String url = (String)a.getAttribute( Attribute.HREF);
        String action = (String)a.getAttribute( Attribute.ACTION);
        currentToken.setSource(url);
        currentToken.setAction(action);
      } else if (tag==Tag.FONT) {
        String color = (String)a.getAttribute( Attribute.COLOR );
        currentToken.setColor(color);
      } else if (tag==Tag.B ||
                 tag==Tag.I ||
                 tag==Tag.SMALL ||
                 tag==Tag.BIG ||
                 tag==Tag.PRE
                ) {
        // it is ok we catch all text until end of tag
      } else
        lastTag=null;
    }

    public void handleEndTag(Tag tag, int pos) {
      // Every start tag's token is added here, including tags whose text went to P tokens; those
      // end up with null data. The end of a tag nested in a link or font keeps that token open.
      if ((lastTag==Tag.A || lastTag==Tag.FONT) && tag!=lastTag)
        return;
      if (currentToken!=null)
        tokens.add(currentToken);
      currentToken=null;
      lastTag=null;
    }

    public void handleSimpleTag(Tag tag, MutableAttributeSet a, int pos) {
      if (tag==Tag.BR) {
        tokens.add(new HtmlToken(tag));
      } else if (tag==Tag.IMG) {
        String src = (String)a.getAttribute( Attribute.SRC);
        String action = (String)a.getAttribute( Attribute.ACTION);
        HtmlToken token = new HtmlToken(tag);
        token.setSource(src);
        token.setAction(action);
        tokens.add(token);
      }
    }

    public void handleText(char[] data, int pos) {
      if (lastTag==Tag.A || lastTag==Tag.FONT) {
        // A link or font gets its text in pieces around nested tags, so the pieces are joined.
        currentToken.setData( currentToken.getData()==null ? new String(data)
                              : currentToken.getData()+new String(data));
      } else if (lastTag==Tag.B) {
        currentToken.setData( new String(data));
      } else if (lastTag==Tag.I) {
        currentToken.setData( new String(data));
      } else if (lastTag==Tag.SMALL) {
        currentToken.setData( new String(data));
      } else if (lastTag==Tag.BIG) {
        currentToken.setData( new String(data));
      } else if (lastTag==Tag.PRE) {
        currentToken.setData( new String(data));
      } else if (lastTag==null) {
        HtmlToken token = new HtmlToken(Tag.P);
        token.setData( new String(data));
        tokens.add(token);
      }
    }
  }


  // I N T E R N A L    C L A S S E S ///////////////////////////////////////////////////


  /**
   * Tokens are encapsulated by this class.
   */
  public class HtmlToken {
    private Tag tag;
    private String action;
    private String source;
    private String color;
    private String data;

    public HtmlToken() {
      this(null);
    }

    public HtmlToken(Tag tag) {
      this.tag = tag;
      // BR tokens always carry a newline as their data.
      if (tag==Tag.BR)
        data="\n";
    }

    public Tag getTag(){
      return tag;
    }

    public void setAction(String action){
      this.action = action;
    }
    public String getAction(){
      return action;
    }
    public void setSource(String source){
      this.source = source;
    }
    public String getSource(){
      return source;
    }
    public String getColor(){
      return color;
    }
    public void setColor(String color){
      this.color = color;
    }
    public void setData(String data){
      this.data = data;
    }
    public String getData(){
      return data;
    }

    public String toString(){
      StringBuffer buf = new StringBuffer();
      buf.append((tag!=null) ? tag.toString() : "null");
      buf.append(" source: "+source);
      buf.append(" action: "+action);
      buf.append(" color: "+color);
      buf.append(" data: "+data);
      return buf.toString();
    }
  }
}
