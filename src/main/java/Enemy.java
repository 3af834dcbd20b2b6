import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Tile object for one level cell. Its behaviour is chosen by kind, and kind also selects the row
 * drawn from tiles.png. Instances live in LevelLoader.sprites and refer to each other by index in
 * that vector.
 */
public final class Enemy
{
	static int width  = 20;
	static int height = 24;

	int x, y;
	int kind;

	private int fallSpeed  = 1;
	private int pushLeft   = 10;
	private int pushRight  = 10;
	/**
	 * Direction of a slide still to do: -1 none, 1 moves left by 4 per step, 2 moves right by 4
	 * per step. It is set from the player's side contact in kind 3.
	 */
	private int pendingSlide = -1;

	/**
	 * Index in LevelLoader.sprites of the linked tile, or -1. Kinds 7/13/14 and resolveCollisions
	 * dereference it, so those tiles need a valid index.
	 */
	int partner;

	boolean occupied;
	boolean stacked;

	/**
	 * Shared frame counter read by animate and by the teleport cycle. It is not advanced here.
	 */
	static int frameCount = 0;

	private static Image tiles = GameCanvas.loadImage("/tiles.png");

	private boolean airborne;
	private boolean moving;

	public Enemy(int x, int y, int kind)
	{
		partner    = -1;
		occupied   = true;
		pendingSlide = -1;
		this.x     = x;
		this.y     = y;
		this.kind = kind;
	}

	final public void animate()
	{
		// Every fifth frame this toggles between kinds 8 and 15. Any other kind becomes 8 on the
		// first toggle.
		if(frameCount % 5 == 0)
		{
			if(kind == 8)
				kind = 15;
			else
				kind = 8;
		}
	}

	final public void updateByKind()
	{
		// An x of -1000 marks a tile taken out of play by the kind 8 pickup, and such a tile is
		// skipped.
		if(x == -1000) return;

		switch(kind)
		{
			// ---- solid block (kind 0) -------------------------------------------------------------------
			case 0:
				// The halved sums compare the bottoms of the player and the tile with integer
				// division. For example, a player bottom of 41 and a tile bottom of 43 give 20 <
				// 21.
				if(Camera.x + Camera.width > x + 4
						&& Camera.x < x + width - 4
						&& Camera.y + Camera.height > y + 1
						&& (Camera.y + Camera.height) / 2 < (y + height) / 2)
				{
					// Snaps the player so its bottom overlaps the tile top by 2 pixels.
					Camera.y = y - Camera.height + 2;
					Camera.grounded = true;

					if(GameState.portalFloorIds != null)
					{
						// Set when this tile is not one of the portal floor tiles
						boolean awayFromPortals = false;

						// This loop breaks on the first portal floor id equal to this tile's index. The
						// flag is set only when the last entry is reached with no match, so an
						// empty array leaves it false.
						for(int k = 0; k < GameState.portalFloorIds.length; k++)
						{
							if(LevelLoader.sprites.indexOf(this) == GameState.portalFloorIds[k])
								break;

							if(k == GameState.portalFloorIds.length - 1)
								awayFromPortals = true;
						}

						if(awayFromPortals && Camera.x + 4 > x && Camera.x + Camera.width - 8 < x + width)
						{
							for(int k = 0; k < GameState.portalFloorIds.length; k++)
							{
								// It iterates over portalFloorIds.length but indexes portalIndices, so portalIndices
								// must be at least as long as portalFloorIds.
								Enemy portal = (Enemy)LevelLoader.sprites.elementAt(GameState.portalIndices[k]);
								((Enemy)LevelLoader.sprites.elementAt(portal.partner)).occupied = false;
							}
						}
					}
				}

				if(Camera.y < y + height - 4 && Camera.y + Camera.height > y + 4)
				{
					if(Camera.mode == 3
							&& Camera.x + Camera.width >= x
							&& (Camera.x + Camera.width) / 2 < (x + width) / 2)
					{
						Camera.velY = 0;
						// When the player's bottom is more than 5 above the tile's midpoint line,
						// the player is placed on top. Otherwise the player is pushed out
						// sideways.
						if((Camera.y + Camera.height) / 2 + 5 < (y + height) / 2)
							Camera.y = y - Camera.height + 2;
						else
							Camera.x = x - Camera.width;
					}

					if(Camera.mode == 2
							&& Camera.x <= x + width
							&& (Camera.x + Camera.width) / 2 > (x + width) / 2)
					{
						Camera.velY = 0;
						if((Camera.y + Camera.height) / 2 + 5 < (y + height) / 2)
							Camera.y = y - Camera.height + 2;
						else
							Camera.x = x + width;
					}
				}
				break;

			// ---- kind 1: side wall (lateral blocking only, no vertical landing) -------------------------
			case 1:
				if(Camera.y < y + height - 4 && Camera.y + Camera.height > y + 4)
				{
					if(Camera.mode == 3
							&& Camera.x + Camera.width >= x
							&& (Camera.x + Camera.width) / 2 < (x + width) / 2)
					{
						Camera.velY = 0;
						Camera.x    = x - Camera.width;
					}

					if(Camera.mode == 2
							&& Camera.x <= x + width
							&& (Camera.x + Camera.width) / 2 > (x + width) / 2)
					{
						Camera.velY = 0;
						Camera.x    = x + width;
					}
				}
				break;

			// ---- kind 2: platform that turns into kind 10 when entered from the side --------------------
			case 2:
				if(Camera.x + Camera.width > x + 6
						&& Camera.x < x + width - 4
						&& (Camera.y + Camera.height) / 2 + 5 < (y + height) / 2)
				{
					Camera.y = y - Camera.height + 2;
					Camera.grounded = true;

					if(GameState.portalIndices != null
							&& Camera.x + 4 > x
							&& Camera.x + Camera.width - 8 < x + width)
					{
						for(int k = 0; k < GameState.portalIndices.length; k++)
						{
							Enemy portal = (Enemy)LevelLoader.sprites.elementAt(GameState.portalIndices[k]);
							portal.occupied = false;
						}
					}
				}

				if(Camera.y < y + height - 4 && Camera.y + Camera.height > y + 4
						&& Camera.x + Camera.width >= x + 4
						&& Camera.x <= x + width - 8)
				{
					Camera.grounded = true;
					// Entering this tile from the side turns it into kind 10 permanently.
					kind = 10;
				}
				break;

			// ---- kind 3: pushable/stackable object ------------------------------------------------------
			case 3:
				if(Camera.x + Camera.width > x + 6
						&& Camera.x < x + width - 4
						&& (Camera.y + Camera.height) / 2 + 5 < (y + height) / 2)
				{
					Camera.y = y - Camera.height + 2;
					Camera.grounded = true;

					if(GameState.portalFloorIds != null
							&& Camera.x + 4 > x
							&& Camera.x + Camera.width - 8 < x + width)
					{
						// This skips the last portal entry, the door, so it keeps its occupied
						// flag.
						for(int k = 0; k < GameState.portalIndices.length - 1; k++)
						{
							Enemy portal = (Enemy)LevelLoader.sprites.elementAt(GameState.portalIndices[k]);
							portal.occupied = false;
						}
					}
				}

				if(Camera.y < y + height - 4 && Camera.y + Camera.height > y + 4)
				{
					if(Camera.mode == 3
							&& Camera.x + Camera.width >= x
							&& (Camera.x + Camera.width) / 2 < (x + width) / 2)
					{
						Camera.velY = 0;
						// Only a slide is recorded here. slide() performs the move later, one
						// 4-pixel step at a time.
						pendingSlide = 2;
					}

					if(Camera.mode == 2
							&& Camera.x <= x + width
							&& (Camera.x + Camera.width) / 2 > (x + width) / 2)
					{
						Camera.velY = 0;
						pendingSlide = 1;
					}
				}
				break;

			// ---- kinds 4 / 5: ladder --------------------------------------------------------------------
			case 4:
			case 5:
				if(Camera.x + 6 > x
						&& Camera.x + Camera.width - 6 < x + width)
				{
					Camera.grounded = true;
					Camera.onLadder = true;

					if(Camera.mode == 1 || Camera.mode == 0)
						Camera.x = x + 2;

					if(GameState.portalFloorIds != null
							&& Camera.x + 4 > x
							&& Camera.x + Camera.width - 8 < x + width)
					{
						for(int k = 0; k < GameState.portalIndices.length - 1; k++)
						{
							Enemy portal = (Enemy)LevelLoader.sprites.elementAt(GameState.portalIndices[k]);
							portal.occupied = false;
						}
					}
				}
				break;

			// ---- kind 6: block pushed sideways by the player --------------------------------------------
			case 6:
				if(Camera.x + Camera.width > x + 6
						&& Camera.x < x + width - 4
						&& (Camera.y + Camera.height) / 2 + 5 < (y + height) / 2)
				{
					Camera.y = y - Camera.height + 2;
					Camera.grounded = true;

					if(GameState.portalFloorIds != null
							&& Camera.x + 4 > x
							&& Camera.x + Camera.width - 8 < x + width)
					{
						for(int k = 0; k < GameState.portalIndices.length - 1; k++)
						{
							Enemy portal = (Enemy)LevelLoader.sprites.elementAt(GameState.portalIndices[k]);
							portal.occupied = false;
						}
					}
				}

				if(Camera.y < y + height - 4 && Camera.y + Camera.height > y + 4)
				{
					if(Camera.mode == 3
							&& Camera.x + Camera.width > x
							&& (Camera.x + Camera.width) / 2 < (x + width) / 2)
					{
						Camera.velY = 0;
						// The player's facing and animation change only while push distance
						// remains. clampToNeighbours sets it to 0 on the blocked side.
						if(pushRight > 0)
						{
							Camera.facing    = 0;
							Camera.animation = Camera.animRight;
						}
						// The block moves by pushRight: 10 pixels, or 0 once blocked.
						x += pushRight;
					}

					if(Camera.mode == 2
							&& Camera.x < x + width
							&& (Camera.x + Camera.width) / 2 > (x + width) / 2)
					{
						Camera.velY = 0;
						if(pushLeft > 0)
						{
							Camera.facing    = 1;
							Camera.animation = Camera.animLeft;
						}
						x -= pushLeft;
					}
				}
				break;

			// ---- teleport tiles (7 / 13 / 14) ---------------------------------------------------------
			case 7:
			case 13:
			case 14:
				// Each even frame with horizontal overlap advances the cycle 7 -> 13 -> 14 -> 7.
				if(Camera.x + Camera.width > x + 2
						&& Camera.x < x + width - 4
						&& Enemy.frameCount % 2 == 0)
				{
					if(kind == 7)       kind = 13;
					else if(kind == 13) kind = 14;
					else                kind = 7;
				}

				// Clear the stacked flag when no box sits exactly on this tile
				for(int k = 0; k < GameState.boxIds.length; k++)
				{
					// stacked stays true only while some box sits at exactly the same x and y
					// as this tile.
					Enemy box = (Enemy)LevelLoader.sprites.elementAt(GameState.boxIds[k]);
					if(x == box.x && y == box.y)
						break;

					if(k == GameState.boxIds.length - 1)
						stacked = false;
				}

				// Teleporting needs the partner to be neither occupied nor stacked. Both the
				// partner and the partner's own partner are then marked occupied, so the player is
				// not sent straight back.
				if(GameCanvas.rectsIntersect(
						Camera.x + 5,        Camera.y + 2,
						Camera.width - 12,   Camera.height - 24,
						x + 2,               y,
						width - 4,           height)
						&& !((Enemy)LevelLoader.sprites.elementAt(partner)).occupied
						&& !((Enemy)LevelLoader.sprites.elementAt(partner)).stacked)
				{
					GameState.effects.addElement(new FloatingEffect(9, x + width / 2, y + height / 2));
					// The player lands at the partner's position, offset 2 to the right and 4 up.
					Camera.x = ((Enemy)LevelLoader.sprites.elementAt(partner)).x + 2;
					Camera.y = ((Enemy)LevelLoader.sprites.elementAt(partner)).y - 4;
					((Enemy)LevelLoader.sprites.elementAt(partner)).occupied = true;
					((Enemy)LevelLoader.sprites.elementAt(((Enemy)LevelLoader.sprites.elementAt(partner)).partner)).occupied = true;
					Camera.grounded = true;
					// This drops held keys so input from before the jump does not carry over at
					// the destination.
					GameCanvas.clearHeldKeys();
				}
				break;

			// ---- kind 8: the key -------------------------------------------------------------------------
			case 8:
				if(GameCanvas.rectsIntersect(
						Camera.x + 5,       Camera.y + 2,
						Camera.width - 10,  Camera.height - 24,
						x + 2,              y,
						width - 4,          height))
				{
					// Taking the pickup sets Camera.hasKey, which kind 9 checks before switching to
					// mode 4.
					Camera.hasKey = true;

					for(int k = 0, count = GameCanvas.randomInt(10, 20); k < count; k++)
					{
						GameState.effects.addElement(
								new FloatingEffect(GameCanvas.randomInt(0, 9), x, y));
					}

					// Moves the tile to the -1000 sentinel, which disables its updates, falling
					// and flagPlayerBelow.
					x = -1000;
					y = -1000;
				}
				break;

			// ---- kind 9: the door, which puts the player into mode 4 once the key was taken ---------------
			case 9:
				if(GameCanvas.rectsIntersect(
						Camera.x + 5,       Camera.y + 2,
						Camera.width - 10,  Camera.height - 24,
						x + 2,              y,
						width - 4,          height)
						&& Camera.hasKey)
				{
					// The animation restarts only on entry into mode 4, not on every frame of
					// contact.
					if(Camera.mode != 4)
					{
						Camera.animTick  = 0;
						Camera.animFrame = 0;
					}
					Camera.mode      = 4;
					Camera.animation = Camera.animDoor;
				}
				break;

			// ---- kind 16: spike / hazard ---------------------------------------------------------------
			case 16:
				// Landing on top: lose a life
				if(Camera.x + Camera.width > x + 2
						&& Camera.x < x + width - 2
						&& Camera.y + Camera.height > y + 1
						&& (Camera.y + Camera.height) / 2 < (y + height) / 2)
				{
					Camera.y = y - Camera.height + 2;

					if(Camera.x < x + width - 2 && Camera.x + Camera.width > x + 4)
					{
						// A life is lost only on the first contact frame. Later frames already in
						// mode 5 just keep the hurt state.
						if(Camera.mode != 5)
						{
							GameState.lives--;
							Camera.animFrame = 0;
							Camera.animTick  = 0;
						}
						Camera.mode      = 5;
						Camera.animation = Camera.animHurt;
						Camera.grounded  = true;
						// This break leaves the switch, so the side push below is skipped once the
						// player is hurt.
						break;
					}
				}

				// Side skim: push the camera out
				if(Camera.y < y + height - 4 && Camera.y + Camera.height > y + 4)
				{
					if(Camera.mode == 3
							&& Camera.x + Camera.width >= x
							&& (Camera.x + Camera.width) / 2 < (x + width) / 2)
					{
						Camera.velY = 0;
						Camera.x    = x - Camera.width;
					}

					if(Camera.mode == 2
							&& Camera.x <= x + width
							&& (Camera.x + Camera.width) / 2 > (x + width) / 2)
					{
						Camera.velY = 0;
						Camera.x    = x + width;
					}
				}
				break;
		}
	}

	// ---------------------------------------------------------------------------------------------------
	//  Collision resolution
	// ---------------------------------------------------------------------------------------------------
	public final void resolveCollisions()
	{
		if(GameState.boxIds == null) return;

		for(int k = 0; k < GameState.boxIds.length; k++)
		{
			Enemy box = (Enemy)LevelLoader.sprites.elementAt(GameState.boxIds[k]);

			// If a box sits exactly on this tile and the partner is free, the box jumps
			// to the partner's position and the partner becomes stacked and occupied.
			if(box.x == x && box.y == y && !stacked
					&& !((Enemy)LevelLoader.sprites.elementAt(partner)).occupied
					&& !((Enemy)LevelLoader.sprites.elementAt(partner)).stacked)
			{
				box.x = ((Enemy)LevelLoader.sprites.elementAt(partner)).x;
				box.y = ((Enemy)LevelLoader.sprites.elementAt(partner)).y;
				((Enemy)LevelLoader.sprites.elementAt(partner)).stacked  = true;
				((Enemy)LevelLoader.sprites.elementAt(partner)).occupied = true;
				break;
			}

			// A box that partly overlaps horizontally in the same row marks this tile
			// occupied.
			if(box.x + width > x && box.x < x + width
					&& box.x != x && box.y == y)
			{
				occupied = true;
				break;
			}
		}

		if(stacked)
		{
			// The loop runs while boxes do not overlap this one in the same row. Only if all
			// of them pass does stacked clear.
			for(int k = 0; k < GameState.boxIds.length
					&& (((Enemy)LevelLoader.sprites.elementAt(GameState.boxIds[k])).x + width <= x
					|| ((Enemy)LevelLoader.sprites.elementAt(GameState.boxIds[k])).x >= x + width
					|| ((Enemy)LevelLoader.sprites.elementAt(GameState.boxIds[k])).y != y);
					k++)
			{
				if(k == GameState.boxIds.length - 1)
					stacked = false;
			}
		}

		if(GameState.boxIds == null) return;

		// When no box is moving and the partner is stacked, the partner switches to the first
		// portal that is neither the current partner nor this tile.
		for(int k = 0; k < GameState.boxIds.length
				&& !((Enemy)LevelLoader.sprites.elementAt(GameState.boxIds[k])).moving;
				k++)
		{
			if(k == GameState.boxIds.length - 1
					&& ((Enemy)LevelLoader.sprites.elementAt(partner)).stacked)
			{
				for(int j = 0; j < GameState.portalFloorIds.length; j++)
				{
					if(GameState.portalIndices[j] != partner
							&& GameState.portalIndices[j] != LevelLoader.sprites.indexOf(this))
					{
						partner = GameState.portalIndices[j];
						break;
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------
	//  Neighbour clamping
	// ---------------------------------------------------------------------------------------------------
	public final void clampToNeighbours()
	{
		// Without player contact, or while falling, push distances are zeroed and the player's
		// facing is set to -1.
		if(!GameCanvas.rectsIntersect(x, y, width, height,
				Camera.x, Camera.y, Camera.width, Camera.height)
				|| airborne)
		{
			pushLeft    = 0;
			pushRight   = 0;
			Camera.facing = -1;
			return;
		}

		pushLeft  = 10;
		pushRight = 10;

		for(int k = 0; k < LevelLoader.sprites.size(); k++)
		{
			Enemy other = (Enemy)LevelLoader.sprites.elementAt(k);

			// Only block on solid-ish tile kinds
			if(other.kind < 0 || other.kind > 6 && other.kind != 8
					&& other.kind != 10 && other.kind != 11
					&& other.kind != 12 && other.kind != 15
					&& other.kind != 16)
			{
				continue;
			}

			// Only tiles on exactly the same row can block.
			if(y != other.y) continue;

			if(x + width >= other.x && x < other.x)
			{
				// The overlap is resolved by snapping flush against the neighbour. Only the first
				// hit is handled.
				x         = other.x - width;
				pushRight = 0;
				break;
			}
			else if(x <= other.x + width && x + width > other.x + width)
			{
				x        = other.x + width;
				pushLeft = 0;
				break;
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------
	//  Flag the player when this tile's top is at or above the player's top
	// ---------------------------------------------------------------------------------------------------
	public final void flagPlayerBelow()
	{
		if(y > Camera.y || x == -1000) return;

		Camera.playerBelow = true;
	}

	// ---------------------------------------------------------------------------------------------------
	//  Fall (gravity)
	// ---------------------------------------------------------------------------------------------------
	public final void fall()
	{
		if(x == -1000) return;

		// The scan starts after the first columns+1 sprites, so those entries are never treated as
		// support.
		for(int k = LevelLoader.columns + 1; k < LevelLoader.sprites.size(); k++)
		{
			Enemy other = (Enemy)LevelLoader.sprites.elementAt(k);

			if(GameCanvas.rectsIntersect(x + 2, y, width - 4, height,
					other.x + 2, other.y, width - 4, height))
			{
				if(y < other.y
						&& (other.kind >= 0 && other.kind <= 6
						|| other.kind == 8 || other.kind == 10
						|| other.kind == 11 || other.kind == 12
						|| other.kind == 15 || other.kind == 16))
				{
					// Landing snaps the tile onto the support and resets the fall speed.
					y         = other.y - height;
					fallSpeed = 0;
					airborne  = false;
					return;
				}
			}
		}

		if(GameCanvas.rectsIntersect(x + 2, y, width - 4, height,
				Camera.x + 2, Camera.y, Camera.width - 4, Camera.height)
				&& Camera.y + 2 > y)
		{
			y         = Camera.y - height;
			airborne  = false;
			fallSpeed = 0;
			return;
		}

		y += fallSpeed;
		// The fall speed grows by 1 each step up to 20 pixels per step. For example, steps of 1,
		// 2, 3 give 6 pixels after three frames.
		if(fallSpeed < 20) fallSpeed++;
		airborne = true;
	}

	// ---------------------------------------------------------------------------------------------------
	//  Slide (pushed sliding object)
	// ---------------------------------------------------------------------------------------------------
	public final void slide()
	{
		boolean falling = true;

		// Check below
		for(int k = LevelLoader.columns + 1; k < LevelLoader.sprites.size(); k++)
		{
			Enemy other = (Enemy)LevelLoader.sprites.elementAt(k);

			if(GameCanvas.rectsIntersect(x + 2, y, width - 4, height,
					other.x + 2, other.y, width - 4, height))
			{
				if(y < other.y
						&& (other.kind >= 0 && other.kind <= 6
						|| other.kind == 8 || other.kind == 10
						|| other.kind == 11 || other.kind == 12
						|| other.kind == 15 || other.kind == 16))
				{
					y       = other.y - height;
					falling = false;
					break;
				}
			}
		}

		// A pending slide only applies once something below stopped the fall
		if(!falling && pendingSlide != -1)
		{
			for(int k = LevelLoader.columns + 1; k < LevelLoader.sprites.size(); k++)
			{
				Enemy other = (Enemy)LevelLoader.sprites.elementAt(k);

				if(y == other.y
						&& (other.kind >= 0 && other.kind <= 6
						|| other.kind == 8 || other.kind == 10
						|| other.kind == 11 || other.kind == 12
						|| other.kind == 15 || other.kind == 16))
				{
					if(pendingSlide == 2 && x < other.x && x + width >= other.x)
					{
						x           = other.x - width;
						pendingSlide = -1;
						break;
					}
					if(pendingSlide == 1 && x + width > other.x + width && x <= other.x + width)
					{
						x           = other.x + width;
						pendingSlide = -1;
						break;
					}
				}
			}
		}

		// Override with player
		if(GameCanvas.rectsIntersect(x + 2, y, width - 4, height,
				Camera.x + 2, Camera.y, Camera.width - 4, Camera.height))
		{
			// A player underneath holds the block up. A player on the trailing side pushes it 4
			// pixels back and cancels the slide.
			if(Camera.y > y)
			{
				falling = false;
			}
			else if(pendingSlide == 1 && Camera.x < x)
			{
				pendingSlide = -1;
				x += 4;
			}
			else if(pendingSlide == 2 && Camera.x > x)
			{
				x -= 4;
				pendingSlide = -1;
			}
		}

		if(!falling && pendingSlide == -1)
		{
			// moving=false signals resolveCollisions that this tile has settled.
			moving = false;
			return;
		}

		if(falling)
		{
			// Falling while sliding uses a fixed 4 pixels per step, with no acceleration.
			y += 4;
		}
		else if(pendingSlide == 1)
		{
			x -= 4;
		}
		else if(pendingSlide == 2)
		{
			x += 4;
		}

		moving = true;
	}

	// ---------------------------------------------------------------------------------------------------
	//  Draw
	// ---------------------------------------------------------------------------------------------------
	public final void draw(Graphics g)
	{
		// Each kind is one height-tall row in the sheet. For example, kind 3 reads from y = 3 * 24
		// = 72.
		g.drawRegion(tiles, 0, kind * height, width, height, Sprite.TRANS_NONE, x, y, 0);
	}
}
