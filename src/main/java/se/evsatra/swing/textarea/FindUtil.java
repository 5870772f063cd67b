/*
 * Finds a string in a text component's document and selects it, searching forward from the
 * selection's end or backward from just before its start. The component-level find takes a char
 * snapshot of the document, runs the array search, and on a miss asks once with a yes/no dialog
 * whether to wrap to the other end. A second miss, or a miss on a search that began at the edge,
 * shows a not-found message. The array search copies the segment's chars and scans with indexOf or
 * lastIndexOf, which upper-case each text char against a pattern upper-cased once.
 */
package se.evsatra.swing.textarea;

import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

import se.evsatra.util.i18n.I18N;

/**
 * Utility class for searching and finding in text.
 */
public class FindUtil {
  
  /**
   * @param   searchStr
   * @param   forward     Search forward if true, othervise backwards.
   */
  public static void find(JTextComponent textComp, String searchStr,
                            boolean ignoreCase, boolean forward)
  {
    Segment segment = getDocumentSegment(textComp);
    find(textComp, segment, searchStr, ignoreCase, forward);
  }
  
  /**
   * Returns null only when there is no document; if reading the text throws, the empty Segment
   * made just before is returned, with count 0.
   */
  public static Segment getDocumentSegment(JTextComponent textComp) {
    Segment segment = null;
    try {
      Document document = textComp.getDocument();
      if(document == null) {
        return null;
      }
      segment = new Segment();
      document.getText(0, document.getLength(), segment);
    } catch(Exception ex) {
      ;
    }
    return segment;
  }
  
  public static void find(JTextComponent textComp, Segment segment,
                           String searchStr, boolean ignoreCase, boolean forward)
  {
    Document doc = textComp.getDocument();
    // Only a null snapshot or a length that differs from the document's forces a re-read.
    if(segment == null || doc == null || doc.getLength() != segment.count) {
      segment = getDocumentSegment(textComp);
    }
    if(segment == null) {
      return;
    }
    
    int[] match = null;
    boolean askToContinue = true;
    do {
      int selStart = textComp.getSelectionStart();
      int selEnd = textComp.getSelectionEnd();
      int start;
      if(forward) {
        start = selEnd;
      } else {
        // Backward start is the highest index a match may begin at, one before the selection
        // start, so the current selection is not found again; a caret at 0 gives -1, which
        // lastIndexOf reports as no match.
        start = selStart - 1;
      }
      if(start >= segment.count) {
        start = segment.count;
      }
      // A forward search from 0 has already covered the whole text, so a miss there goes straight
      // to not-found without offering to wrap.
      if((forward && start == 0) ||
         (!forward && start >= segment.count) )
      {
        askToContinue = false;
      }
      
      match = find(segment, searchStr, start, ignoreCase, forward);
      textComp.requestFocus();
      
      if(match != null) {
        textComp.select(match[0], match[1]);
      }
      else {
        if(!askToContinue) {
          tellUserNotFound(textComp);
          return;
        }
        
        if(!askIfContinueFind(textComp, forward)) {
          return;
        }
        // Wrapping is offered once: after the caret jump the next pass starts at 0 or count - 1
        // and any further miss is final. Example: text "abcab", search "ab", selection 3..5
        // forward; start 5 finds nothing, on Yes the caret goes to 0 and the next pass selects
        // 0..2.
        askToContinue = false;
        int caretPos = 0;
        if(!forward && segment.count > 0) {
          caretPos = segment.count;
        }
        textComp.setCaretPosition(caretPos);
      }
    } while(match == null);
  }
  
  private static boolean askIfContinueFind(JTextComponent textComp, boolean forward) {
    String msg = getText("findUtil.msg");
    if(forward) {
      msg += getText("findUtil.msg_begin");
    }
    else {
      msg += getText("findUtil.msg_end");
    }
    
    int response = JOptionPane.showConfirmDialog(textComp, msg,
                                            getText("findUtil.title"),
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE);
    switch(response) {
    // Any answer other than Yes, including closing the dialog, stops the search.
    case JOptionPane.YES_OPTION:      return true;
    }
    return false;
  }
  
  private static void tellUserNotFound(JTextComponent textComp) {
    String msg = getText("findUtil.msg");
    JOptionPane.showMessageDialog(textComp, msg,
                                  getText("findUtil.title"),
                                  JOptionPane.INFORMATION_MESSAGE);
  }
  
  public static int[] find(Segment segment, String searchStr,
                              int start, boolean ignoreCase, boolean forward)
  {
    // A null or empty pattern returns null, which the caller treats as a miss.
    if(searchStr == null || searchStr.equals("")) {
      return null;
    }
    try {
      if(ignoreCase) {
        // Upper-cased once here; the scanners upper-case only the text side, per character.
        searchStr = searchStr.toUpperCase();
      }
      int[] match;
      // The text starts at segment.offset in the array, not necessarily at 0.
      char[] text = Arrays.copyOfRange(segment.array, segment.offset, segment.offset + segment.count);
      if(forward) {
        match = nextMatch(text, segment.count,
                          searchStr.toCharArray(), start, ignoreCase);
      } else {
        match = previousMatch(text, segment.count, 
                              searchStr.toCharArray(), start, ignoreCase);
      }
      return match;
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }
  
  private static String getText(String key) {
    return I18N.getString(FindUtil.class, key);
  }
  
  /**
   * @return array: index 0 = match.start, index 1 = match.end
   */
  private static int[] nextMatch(char[] textChars, int textLen,
                                 char[] search, int index, boolean ignoreCase)
  {
    int indx = indexOf( textChars, textLen, search, index, ignoreCase );
    if(indx == -1) {
      return null;
    }
    // End is exclusive, as JTextComponent.select expects.
    return new int[] {indx, indx + search.length };
  }
  
  private static int[] previousMatch(char[] textChars, int textLen,
                                     char[] search, int index, boolean ignoreCase)
  {
    int indx = lastIndexOf( textChars, textLen, search, index, ignoreCase );
    if(indx == -1) {
      return null;
    }
    return new int[] {indx, indx + search.length };
  }
  
  private static  int indexOf(char value[], int count, char str[], int fromIndex, boolean ignoreCase) {
    char[] text = value;
    char[] pattern = str;
    // max is the last start at which the whole pattern fits; for a pattern longer than the text it
    // is negative and -1 comes back at once.
    int max = count - str.length;
    
    if (fromIndex >= count) {
      return (count == 0 && fromIndex == 0 && str.length == 0) ? 0 : -1;
    }
    if (fromIndex < 0) {
      fromIndex = 0;
    }
    
    if (str.length == 0) {
      return fromIndex;
    }
    
    char first = pattern[0];
    int i = fromIndex;
    
 outer:
    do {
      // Look for first character.
      if(ignoreCase) {
        while (i <= max &&
               Character.toUpperCase(text[i]) != first) {
          i++;
        }
      } else {
        while (i <= max && text[i] != first) {
          i++;
        }
      }
      
      // Found first character, now look at the rest of pattern
      if (i <= max) {
        int j = i + 1;
        int end = j + str.length - 1;
        int k = 1;
        if(ignoreCase) {
          while (j < end) {
            if (Character.toUpperCase(text[j++]) != pattern[k++]) {
              i++;
              // In a do-while, continue re-tests i <= max first. Example: "aab" for "ab": the try
              // at 0 fails on the second char, i becomes 1, and 1 is returned.
              continue outer;
            }  
          }
        } else {
          while (j < end) {
            if (text[j++] != pattern[k++]) {
              i++;
              continue outer;
            }  
          }
        }
        return i;
      }
    } while (i <= max);
    return -1;
  }
  
  private static int lastIndexOf(char value[], int count, char str[], int fromIndex, boolean ignoreCase)
  {
    // rightIndex is the last start at which the pattern fits, so fromIndex is clamped to it.
    int rightIndex = count - str.length;
    if (fromIndex < 0) {
      return -1;
    }
    if (fromIndex > rightIndex) {
      fromIndex = rightIndex;
    }
    
    if (str.length == 0) {
      return fromIndex;
    }
    
    int strLastIndex = str.length -1;
    char[] text = value;
    char[] pattern = str;
    
    char strLastChar = pattern[strLastIndex];
    int min = str.length - 1;
    // i is where the pattern's last char falls for a match starting at fromIndex; min is its
    // lowest possible value, so i < min means no start remains.
    int i = min + fromIndex;
    
 outer:
    do {
      // Look for last character.
      if(ignoreCase) {
        while (i >= min &&
               Character.toUpperCase(text[i]) != strLastChar) {
          i--;
        }
      } else {
        while (i >= min && text[i] != strLastChar) {
          i--;
        }
      }
      if (i < min) {
        return -1;
      }
      
      // Found last character, now look at the rest of pattern
      int j = i - 1;
      int start = j - (str.length - 1);
      int k = strLastIndex - 1;
      if(ignoreCase) {
        while (j > start) {
          if(Character.toUpperCase(text[j--]) != pattern[k--]) {
            i--;
            continue outer;
          }
        }  
      } else {
        while (j > start) {
          if(text[j--] != pattern[k--]) {
            i--;
            continue outer;
          }
        }
      }
      // start sits one before the match, so start + 1 is its first index. Example: "abcab" for
      // "ab" from 2: i drops from 3 to 1, the 'a' at 0 matches, and 0 is returned.
      return start + 1;
    } while (true);
  }
}
