/*
 * Short-lived effects kept in the shared GameState.effects vector: kinds 0 to 8 are 7-pixel stars
 * that fly off at a random speed, and kind 9 is a 32-pixel badge that animates in place. Each
 * update moves or animates the effect and removes it from that vector once done, and render picks
 * the image cell from the kind or the current frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FloatingEffect
{
	private int posX;
	private int posY;
	private int velX;
	private int velY;
	private int kind;
	private int age = 0;
	private int frame = 0;
	private static Image starImage = GameCanvas.loadImage("/tileStar.png");
	private static Image badgeImage = GameCanvas.loadImage("/bien.png");
	
	public FloatingEffect(int kind, int posX, int posY)
	{
		this.kind = kind; 
		this.posX = posX;
		this.posY = posY;
		
		switch (this.kind)
		{
		
		case 9:
			frame = 0;
			break;
		case 0: // fall through
		case 1: // fall through
		case 2: // fall through
		case 3: // fall through
		case 4: // fall through
		case 5: // fall through
		case 6: // fall through
		case 7:	// fall through
		case 8:
			this.velX = GameCanvas.randomInt(-7, 8);
			
			// Speeds from -2 to 2 are tripled so no star crawls: 2 becomes 6, -1 becomes -3, and 0
			// stays 0.
			if ((this.velX > -3) && (this.velX < 3))
				this.velX *= 3;
			
			this.velY = GameCanvas.randomInt(-7, 8);
			
			if ((this.velY > -3) && (this.velY < 3))
				this.velY *= 3;
			break;
		}
	}
	
	public final void update() {
		if ((this.kind >= 0) && (this.kind <= 8))
		{
			this.posX += this.velX;
			this.posY += this.velY;
			this.age += 1;
			
			// The lifetime is re-rolled every update, so removal happens at a random age from 20,
			// and at 39 at the latest.
			if (this.age >= GameCanvas.randomInt(20, 40))
			{
				GameState.effects.removeElement(this);
				
				this.age = 0;
			}
		}
		if (this.kind == 9) {
			age ++;
			if (age == 100) age = 0;
			// Frames advance on ages 2, 4 and 6, so the badge is removed on the update after frame
			// 3 is reached, at age 7.
			if (frame == 3) {
				frame = 0;
				this.age = 0;
				GameState.effects.removeElement(this);
			}
			
			if (age % 2 ==0 && frame < 3) frame++;
		}
	}
	
	public final void render(Graphics g) {
		if ((this.kind >= 0) && (this.kind <= 8)) {
			// Each kind owns one 7-pixel row of the star strip; kind 4, for example, reads from y
			// 28.
			g.drawRegion(starImage, 0, this.kind * 7, 7, 7, Sprite.TRANS_NONE, this.posX, this.posY, 0);
		}
		if (kind == 9) {
			// frame << 5 selects 32-pixel rows, frame 2 starting at y 64; anchor 3 centres the
			// badge on its position.
			g.drawRegion(badgeImage, 0, frame << 5, 32, 32, Sprite.TRANS_NONE, posX, posY, 3);
		}
	}
}
