/*
 * Full-screen canvas that shows itself on construction and paints a filled background with an
 * optional centered image.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Logo extends Canvas {

	private Image logoImage;
	Logo(Display display) {
		setFullScreenMode(true);
		try {
			// Any load failure leaves logoImage null, so only the background is painted.
			logoImage = Image.createImage("/chen/i");
		} catch (Throwable e) {
		}
		display.setCurrent(this);
	}

	protected void paint(Graphics g) {
		// As 0x00RRGGBB this is red 0, green and blue 255.
		g.setColor(0xffff);
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		g.fillRect(0, 0, viewWidth, viewHeight);
		if (logoImage != null) {
			g.drawImage(logoImage, viewWidth / 2, viewHeight / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
