/*
 * Level picker drawn as a board of up to eighteen entries in three columns of six. update moves a
 * static selection on held keys and, on confirm, loads the chosen level and starts play; tick
 * drives the blink and drawScreen paints the board.
 */
import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends GameScreen
{
	private static int selectedLevel = 1;
	private int tick = 0;
	
	public final void update()
	{
		if (GameCanvas.heldKeys[13])
			GameCanvas.font.reset();
		
		// Steps of one wrap around both ends; steps of six apply only when the result stays in
		// range, so with 18 levels, 14 + 6 = 20 leaves the selection at 14.
		if ((GameCanvas.heldKeys[2]) && 
			(--selectedLevel < 1))
			selectedLevel = GameState.levelCount;
		
		if ((GameCanvas.heldKeys[8]) && 
			(++selectedLevel > GameState.levelCount))
			selectedLevel = 1;
		
		if ((GameCanvas.heldKeys[6]) && 
			(selectedLevel+6 <= GameState.levelCount))
			selectedLevel+=6;
		
		if ((GameCanvas.heldKeys[4]) && 
				(selectedLevel-6 <= GameState.levelCount) && (selectedLevel-6 >= 1))
				selectedLevel-=6;
		
		// The camera is placed here for every level because loadLevel positions it only for level
		// 1; the last level takes the loadGame(0) path instead of setting nextState to 3.
		if ((GameCanvas.heldKeys[5]) || (GameCanvas.heldKeys[12]))
		{
			GameState.level = selectedLevel;
			LevelLoader.loadLevel();
			Camera.x = GameState.startX;
			Camera.y = GameState.startY;
			if (GameState.level < GameState.levelCount) {
				GameState.nextState = 3;
			} else {
				GameCanvas.loadGame(0);
			}
			if (SoundPlayer.volume > 0) SoundPlayer.play("/game.mid"); 
			
			// The selection is static, so it is reset here to make the next visit start at level
			// 1.
			selectedLevel = 1;
			GameCanvas.gameState.start();
		}
		
		// Keys are cleared every update, so each recorded press is handled in one update only.
		GameCanvas.clearHeldKeys();
	}
	
	public final void tick()
	{
		this.tick += 1;
		
		if (this.tick == 100)
			this.tick = 0;
	}
	
	public final void drawScreen(Graphics g)
	{
		g.drawImage(HelpScreen.boardImage, GameScreen.centerX, GameScreen.centerY, 3);
		Fonts.smallFont.draw(g, "Trở về",GameScreen.width - 6,  GameScreen.height - 16, 1);
		Fonts.smallFont.draw(g, "Chọn", 6,  GameScreen.height - 16, 0);
		Fonts.titleFont.draw(g, "CHỌN LỚP", GameScreen.centerX, GameScreen.centerY - HelpScreen.boardImage.getHeight() / 2 + 30, 2);
		
		// three columns of six levels each; the selected one blinks
		for (int i =1; i<=3;i++){
			for (int j =1; j<=6;j++){
				// i * j + (i - 1) * (6 - j) equals 6 * (i - 1) + j, so column 2, row 3 shows level
				// 9.
				if (selectedLevel == (i*j+(i-1)*(6-j))) {
					// On every third tick the selected entry is drawn one pixel up and to the
					// left, which makes it jitter.
					if (this.tick % 3 == 0)
						Fonts.regularFont.draw(g, "Lớp: " + (i*j+(i-1)*(6-j)), GameScreen.centerX-65+(i-1)*50-1, GameScreen.centerY - HelpScreen.boardImage.getHeight() / 2 + 45+19*j-1, 0);
					else
						Fonts.regularFont.draw(g, "Lớp: " + (i*j+(i-1)*(6-j)), GameScreen.centerX-65+(i-1)*50, GameScreen.centerY - HelpScreen.boardImage.getHeight() / 2 + 45+19*j, 0);
				}
				else {
					if (i*j+(i-1)*(6-j) <=GameState.levelCount){
						Fonts.regularFont.draw(g, "Lớp: " + (i*j+(i-1)*(6-j)), GameScreen.centerX-65+(i-1)*50, GameScreen.centerY - HelpScreen.boardImage.getHeight() / 2 + 45+19*j, 0);
					}
					
				}
				
			}
		}
	}
}
