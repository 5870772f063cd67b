/*
 * Tests the package's input-filtering text fields (integer, long, float, double and boolean
 * fields), the LimitTextColumns document and TimeTextField. Each case sets or inserts text and
 * checks that rejected input leaves the earlier text and value in place, and that special texts
 * map to their values.
 */
package se.evsatra.swing.textfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.DefaultCaret;

import org.junit.Test;

public class TextFieldsTest {

	@Test
	public void numberFieldsValidateInput() {
		IntegerTextField i = new IntegerTextField(-5, 4);
		assertEquals("-5", i.getText());
		// "12x" is not an integer, so the whole replacement is refused and "-5" remains.
		i.setText("12x");
		assertEquals("-5", i.getText());
		((DefaultCaret) i.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		i.setText("");
		i.replaceSelection("-");
		i.replaceSelection("7");
		// The letter is refused, leaving "-7".
		i.replaceSelection("a");
		assertEquals(-7, i.getIntValue());

		// "infinite" is accepted as a text besides numbers; it reads as Integer.MAX_VALUE from
		// getIntValue but as null from getValue.
		IntegerTextField inf = new IntegerTextField(4, "infinite");
		inf.setText("infinite");
		assertEquals(Integer.MAX_VALUE, inf.getIntValue());
		assertNull(inf.getValue());

		// -9000000000 lies below the int range, so it needs the long field.
		LongTextField l = new LongTextField(-9000000000L, 12);
		assertEquals(Long.valueOf(-9000000000L), l.getValue());
		l.setAllowSignedValue(false);
		l.setText("-1");
		assertEquals(-9000000000L, l.getLongValue());

		FloatTextField f = new FloatTextField(-1.5f, 5);
		// 1e39 exceeds Float.MAX_VALUE (about 3.4e38), so it is refused and -1.5 stays.
		f.setText("1e39");
		assertEquals(-1.5f, f.getFloatValue(), 0);
		DoubleTextField d = new DoubleTextField(2.5, 5);
		d.setMaxLength(3);
		// "2.25" has four characters, one more than the limit of 3, so it is refused.
		d.setText("2.25");
		assertEquals(2.5, d.getDoubleValue(), 0);

		BooleanTextField b = new BooleanTextField(5);
		b.setText("TRUE");
		assertTrue(b.getBooleanValue());
		b.setText("yes");
		assertFalse(b.getBooleanValue());
		b.selectAll();
		// Replacing the whole selection is accepted like setText.
		b.replaceSelection("true");
		assertEquals("true", b.getText());
	}

	@Test
	public void numberSetterKeepsFractionInCommaLocale() {
		Locale old = Locale.getDefault();
		// Germany's locale writes decimals with a comma, so the number setters must not drop the
		// fraction after the point.
		Locale.setDefault(Locale.GERMANY);
		try {
			DoubleTextField d = new DoubleTextField(8);
			d.setText(Double.valueOf(1.2345));
			assertEquals(1.2345, d.getDoubleValue(), 0);
			FloatTextField f = new FloatTextField(8);
			f.setText(Float.valueOf(0.1f));
			assertEquals("0.1", f.getText());
		} finally {
			// The default locale is global to the JVM, so it is put back even if an assertion
			// fails.
			Locale.setDefault(old);
		}
	}

	@Test
	public void limitTextColumnsKeepsLengthUnlessValidText() {
		LimitTextColumns doc = new LimitTextColumns(2);
		doc.setValidTexts(new String[] { "inf" });
		JTextField tf = new JTextField(doc, null, 2);
		// Three characters exceed the two-column limit; setText removes the old text first, so the
		// field ends empty.
		tf.setText("123");
		assertEquals("", tf.getText());
		tf.setText("12");
		assertEquals("12", tf.getText());
		// "inf" is longer than two columns but is listed as a valid text, so it is kept.
		tf.setText("inf");
		assertEquals("inf", tf.getText());
	}

	@Test(timeout = 10000)
	public void timeTextFieldNormalizesAndSteps() {
		TimeTextField t = new TimeTextField();
		// 3725 seconds is 1 h 2 min 5 s, shown as "01", "02", "05".
		t.setTotalSeconds(3725);
		assertEquals("01", t.getHoursField().getText());
		assertEquals("02", t.getMinutesField().getText());
		assertEquals("05", t.getSecondsField().getText());
		Component m = t.getMinutesField();
		KeyListener[] listeners = m.getKeyListeners();
		// Calls the minutes field's key listeners directly with an Up key press; one step adds 60
		// seconds, 3725 + 60 = 3785.
		for (int i = 0; i < listeners.length; i++)
			listeners[i].keyPressed(new KeyEvent(m, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		assertEquals(3785, t.getTotalSeconds());

		int before = Frame.getFrames().length;
		// Counts frames around main to check that it opens exactly one, then disposes that frame.
		TimeTextField.main(new String[0]);
		Frame[] frames = Frame.getFrames();
		assertEquals(before + 1, frames.length);
		frames[frames.length - 1].dispose();
	}
}
