import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDletStateChangeException;

public final class WinScreen extends GameScreen
{
	private int frame = 0;
	private int tick = 0;
	
	private int scrollY;
	
	private int floorY = GameScreen.centerY;
	private int speed = 0;
	private int bounceHeight = 17;
	
	public final void update() {
	}
	
	public final void tick() {
		this.tick += 1;
		if (this.tick == 50)
		{
			this.tick = 0;
			try
			{
				Midlet.instance.destroyApp(true);
			} catch (MIDletStateChangeException ex) {
				ex.printStackTrace();
			}
		}
		
		if ((this.frame < 4) && (this.tick % 3 == 0))
			this.frame += 1;
		if (this.frame == 4)
			this.frame = 0;
		
		// Speed grows by 3 up to at most 24; each landing reverses it by a bounce height that
		// shrinks by 4, from 17 to 13 to 9, until it turns negative and the title stays on the
		// line.
		if (speed < 23) {
			speed += 3;
		}
		scrollY += speed;
		
		if (scrollY > floorY-30) {
			scrollY = floorY-30;
			speed = -bounceHeight;
			bounceHeight -= 4;
		}
	}
	
	public final void drawScreen(Graphics g) {
		g.setColor(9024487);
		g.fillRect(0, 0, GameScreen.width, GameScreen.height);
		
		// The star count and positions are re-rolled on every draw.
		for (int i = 0; i < GameCanvas.randomInt(10, 20); i++) {
			g.drawRegion(GameState.starSheet, 0, this.frame << 4, 13, 16, Sprite.TRANS_NONE, GameCanvas.randomInt(0, GameScreen.width), GameCanvas.randomInt(0, GameScreen.height), 3);
		}
		
		Fonts.titleFont.draw(g, "YOU ARE SMART", GameScreen.centerX, scrollY, 3);
	}
}
