/*
 * Gameplay helpers for a Games instance: pooling magics in a list sorted by vertical pixel
 * position, toggling the player's cross-map flight, starting skills, rolling and collecting ground
 * drops, counting bag slots, spawning NPCs or monsters and attaching marker animations. Several
 * methods find an animation slot by scanning game.nObjItem[1] for the entry whose speed word has
 * the wanted ID in bits 4 to 9, and use slot 0 when nothing matches. Drops rolled by ObjDownGoods
 * go into downGoods, and pickUpGoods removes them once the player overlaps them; UI_SMS also
 * appends to that list. The static FlyCrossMap flag flips between take-off and landing on each
 * call that gets through its checks.
 */
package yc;

import com.seltenor.sevn.game.GameActivity;

import java.util.Vector;

public class GamesData {
	protected Games game;
	protected MainDisp disp;
	/**
	 * 可移动方向表
	 */
	protected byte[][] nGoodsXY = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 } };
	
	/**
	 * 远程卡马
	 */
	static boolean FlyCrossMap = false;

	public GamesData(Games g) {
		game = g;
		disp = g.disp;
	}

	/**
	 * Reuses a finished magic slot if there is one, otherwise creates a new magic.
	 */
	protected void Fin_CreatMagic(int x, int y, int dir, int magic, int nID, XObj OB) {
		// Stays 0 when no entry carries this magic ID, so the first animation slot is used.
		int nMagicID = 0;
		for (int i = 0; i < game.nObjItem[1].length; i++) {
			int idObj = game.nObjItem[1][i];
			int nSpeed = disp.nObjSpeed[idObj];
			int gnMagicID = (nSpeed >> 4) & 0x3F;
			if (gnMagicID == magic) {
				nMagicID = i;
				break;
			}
		}
		boolean nEnough = false;
		// Reuses the first magic whose nPos[3] is negative; it is removed before setBullet moves
		// it, then reinserted by Fin_MagicInsert so the list stays ordered by y.
		for (int i = 0; i < magics.size(); i++) {
			Magic thisG = (Magic) magics.elementAt(i);
			if (thisG.nPos[3] < 0) {
				magics.removeElementAt(i);
				nEnough = true;
				int id = game.nObjItem[1][nMagicID];
				short[][] nDraw = disp.nObjPos[id];
				int nSpeed = disp.nObjSpeed[id];
				thisG.setBullet(x, y, nDraw, nSpeed, magic, dir, nID, OB, i);
				Fin_MagicInsert(thisG, true);
				break;
			}
		}
		// No finished magic was found, so a new one is built with the same animation data and
		// appended via Fin_MagicInsert.
		if (!nEnough) {
			Magic magobj = new Magic(game);
			int id = game.nObjItem[1][nMagicID];
			short[][] nDraw = disp.nObjPos[id];
			int nSpeed = disp.nObjSpeed[id];
			magobj.setBullet(x, y, nDraw, nSpeed, magic, dir, nID, OB, magics.size() + 1);
			Fin_MagicInsert(magobj, true);
		}

	}

	/**
	 * 远程卡马
	 */
	public void FlyCrossMap(byte dir) {
		// A take-off is refused in any of the listed status values; a landing (FlyCrossMap already
		// true) skips this check.
		int ns = game.getSetStatus(2, 0, false);
		if (!FlyCrossMap && (ns == 7 || ns == 17 || ns == 19 || ns == 20 || ns == 21 || ns == 30 || ns == 33 || ns == 34 || ns == 36 || ns == 37 || ns == 38 || ns == 47 || ns == 50 || ns == 51 || ns == 58
				|| ns == 59 || ns == 60 || ns == 63 || ns == 64 || ns == 65 || ns == 66 || ns == 67)) {
			return;
		}
		// Take-off and landing both need the player's nByteData[10] to be 0, 1, 11 or 12.
		if (game.player.nByteData[10] != 0 && game.player.nByteData[10] != 1 && game.player.nByteData[10] != 11
				&& game.player.nByteData[10] != 12) {
			return;
		}
		if (game.player.nByteData[10] == 6 || game.player.nByteData[10] == 9) {
			return;
		}
		game.player.nByteData[6] = 0;

		// Take-off only starts action 12; the flag flips below.
		if (!FlyCrossMap) {
			game.player.setAction(dir, dir, 12);
		} else {
			// Landing: the target cell comes from getNewPos with the player's position and bytes
			// 22 and 9; isKey is set only for the passAble call, and a blocking object cancels the
			// landing so the player stays in flight.
			short[] newPos = game.getNewPos(game.player.nShortData[0], game.player.nShortData[1], game.player.nByteData[22], game.player.nByteData[9]);
			short nx = newPos[0];
			short ny = newPos[1];
			game.isKey = true;
			XObj obj = game.passAble(nx, ny, game.player.nObjSpeed >> 16 & 0xff, game.player.nObjSpeed >> 24 & 0xff, game.player, true, null, 3);
			if (obj != null) {
				game.isKey = false;
				return;
			}
			game.isKey = false;
			// Restores byte 22 from byte 32 before the normal action 0 resumes.
			game.player.nByteData[22] = game.player.nByteData[32];
			game.player.setAction(dir, dir, 0);
			pickUpGoods();
		}
		// Reached only when take-off or landing went through; every early return leaves the mode
		// unchanged.
		FlyCrossMap = !FlyCrossMap;
	}

	/**
	 * Picks up the drops under the player, after a landing or a step.
	 */
	void pickUpGoods() {
		// Drops whose 14 by 14 pixel box around their position (plus or minus
		// 7) overlaps the player are picked up and removed.
		for (int i = 0; i < downGoods.size(); i++) {
			short[] C_Goods = (short[]) downGoods.elementAt(i);
			short[] rectA = new short[4];
			rectA[0] = (short) (C_Goods[1] - 7);
			rectA[1] = (short) (C_Goods[2] - 7);
			rectA[2] = (short) (C_Goods[1] + 7);
			rectA[3] = (short) (C_Goods[2] + 7);
			if (game.player.hitObj(rectA)) {
				if (game.player.addObj(C_Goods[0], C_Goods[3], C_Goods[4], true)) {
					// Steps i back so the element that shifts into slot i is still checked; a drop
					// that addObj refuses stays on the ground.
					downGoods.removeElementAt(i--);
				}
			}
		}
	}

	/**
	 * 技能施法
	 */
	public boolean Fin_UsedSkill(XObj o, byte[] ns, byte dir) {
		// True whenever the player's AnswerAttack passes and o is in state 0, 1, 4 or 7, even if
		// ns[3] matches no case and no action is set.
		boolean used = false;
		if (game.player.AnswerAttack()) {
			if (o.nByteData[10] == 0 || o.nByteData[10] == 1 || o.nByteData[10] == 4
					|| o.nByteData[10] == 7) {
				// ns[3] from 9 to 17 maps to action ns[3] + 4 (for example 12 gives action 16); 18
				// maps to action 28.
				switch (ns[3]) {
				case 9:
					o.setAction(dir, dir, 13);
					break;
				case 10:
					o.setAction(dir, dir, 14);
					break;
				case 11:
					o.setAction(dir, dir, 15);
					break;
				case 12:
					o.setAction(dir, dir, 16);
					break;
				case 13:
					o.setAction(dir, dir, 17);
					break;
				case 14:
					// Skill 14 also clears bytes 22 and 6 and sets byte 42 to 5 before starting
					// its action.
					o.nByteData[22] = 0;
					o.nByteData[42] = 5;
					o.nByteData[6] = 0;
					o.setAction(dir, dir, 18);
					break;
				case 15:
					o.setAction(dir, dir, 19);
					break;
				case 16:
					o.setAction(dir, dir, 20);
					break;
				case 17:
					o.setAction(dir, dir, 21);
					break;
				case 18:
					o.setAction(dir, dir, 28);
					break;
				default:
					break;
				}
				used = true;
			}
		}
		return used;
	}

	protected Vector magics = new Vector();

	public boolean Fin_MagicInsert(Magic mag, boolean Initialize) {
		boolean inserted = false;
		// Only live magics (nPos[3] >= 0) are inserted, and only when nPos[11] is set or the
		// caller is initialising; the result reports whether it was added.
		if ((mag.nPos[11] != 0 || Initialize) && mag.nPos[3] >= 0) {
			if (magics.size() == 0) {
				magics.addElement(mag);
			} else {
				int py = mag.nPelsPos[1];
				int bi, ei, mi, py0;
				bi = 0;
				ei = magics.size() - 1;
				mi = (bi + ei) / 2;
				// A y at or above the first element goes to the front; a y at or past the last
				// element goes to the end.
				if (py <= ((Magic) magics.elementAt(bi)).nPelsPos[1]) {
					magics.insertElementAt(mag, bi);
				} else if (py < ((Magic) magics.elementAt(ei)).nPelsPos[1]) {
					// Binary search keeps the new y between elements bi and ei until they are
					// adjacent, then inserts after bi. For ys 10, 20, 30 and py 25: mi 1, 25 > 20
					// so bi 1; bi and ei are now adjacent, so it goes in at 2. An equal y stops
					// early and inserts right after the match.
					while (ei - bi > 1) {
						py0 = ((Magic) magics.elementAt(mi)).nPelsPos[1];
						if (py == py0) {
							bi = mi;
							break;
						} else if (py > py0) {
							bi = mi;
						} else {
							ei = mi;
						}
						mi = (bi + ei) / 2;
					}
					magics.insertElementAt(mag, bi + 1);
				} else {
					magics.insertElementAt(mag, ei + 1);
				}
			}
			inserted = true;
		}
		return inserted;
	}

	/**
	 * IDs 9 to 14 are type 1; every other ID is type 0.
	 */
	byte SkillType(byte id) {
		switch (id) {
		case 0x09:
		case 0x0A:
		case 0x0B:
		case 0x0C:
		case 0x0D:
		case 0x0E:
			return 1;
		default:
			return 0;
		}
	}

	/** 掉落 */
	protected Vector downGoods = new Vector();

	void ObjDownGoods(XObj o) {
		// Five drop slots are tried: slot i takes its kind from byte 49+i, its chance from byte
		// 14+i and its amount or item from short 15+i.
		byte downtime = 5;
		byte total = 0;
		short[] C_nTempShort = new short[2];
		for (int i = 0; i < downtime; i++) {
			if (total >= 5) {
				return;
			}
			// Each slot is rolled separately; the player's nEspecial[7] is added to every slot's
			// chance.
			int rand = game.getRand(100);
			// Offsets follow nGoodsXY by the count of drops placed so far, so drops fill the
			// source cell first and then the four neighbours, and failed slots use no offset.
			int px = ((short) o.nByteData[0] + nGoodsXY[total][0]);
			int py = ((short) o.nByteData[1] + nGoodsXY[total][1]);
			short[] C_Goods = new short[5];
			byte GoodsNum = 1;
			switch (o.nByteData[49 + i]) {
			case 0:
				// Kind 0 needs a positive amount, while kinds 1 to 4 also accept zero.
				if (rand < o.nByteData[14 + i] + game.player.nEspecial[7] && o.nShortData[15 + i] > 0) {
					C_Goods[3] = 4;
					// amount varies by -15%..+15%, doubled for paying users
					int rand2 = game.getRand(31) - 15;
					if (GameActivity.isPayForGod) {
						// Example: base 100 and rand2 -15 give 100 + (-1500 / 100) = 85, doubled
						// to 170.
						C_Goods[0] = (short) ((o.nShortData[15 + i] + o.nShortData[15 + i] * rand2 / 100) * 2);
					} else {
						C_Goods[0] = (short) (o.nShortData[15 + i] + o.nShortData[15 + i] * rand2 / 100);
					}
				} else {
					continue;
				}
				break;
			case 1:
				if (rand < o.nByteData[14 + i] + game.player.nEspecial[7] && o.nShortData[15 + i] >= 0) {
					C_Goods[3] = 0;
					C_Goods[0] = (o.nShortData[15 + i]);
				} else {
					continue;
				}
				break;
			case 2:
				if (rand < o.nByteData[14 + i] + game.player.nEspecial[7] && o.nShortData[15 + i] >= 0) {
					C_Goods[3] = 5;
					// Kinds 2 to 4 drop getRand(3) + 1 items instead of one.
					GoodsNum = (byte) (game.getRand(3) + 1);
					C_Goods[0] = (o.nShortData[15 + i]);
				} else {
					continue;
				}
				break;
			case 3:
				if (rand < o.nByteData[14 + i] + game.player.nEspecial[7] && o.nShortData[15 + i] >= 0) {
					C_Goods[3] = 6;
					GoodsNum = (byte) (game.getRand(3) + 1);
					C_Goods[0] = (o.nShortData[15 + i]);
				} else {
					continue;
				}
				break;
			case 4:
				if (rand < o.nByteData[14 + i] + game.player.nEspecial[7] && o.nShortData[15 + i] >= 0) {
					C_Goods[3] = 7;
					GoodsNum = (byte) (game.getRand(3) + 1);
					C_Goods[0] = (o.nShortData[15 + i]);
				} else {
					continue;
				}
				break;
			// Kind 9 never drops.
			case 9:
				continue;
			// Any other kind adds a drop without a roll, keeping the zeroed item, kind 0 and count
			// 1.
			default:
				break;
			}
			total++;
			game.gridToPos(px, py, C_nTempShort);
			C_Goods[1] = C_nTempShort[0];
			C_Goods[2] = C_nTempShort[1];
			C_Goods[4] = GoodsNum;
			// Each drop is {item or amount, pixel x, pixel y, kind, count}; pickUpGoods passes
			// fields 0, 3 and 4 to addObj.
			downGoods.addElement(C_Goods);
		}
	}

	/**
	 * @param changeitem
	 *            改变物品行列
	 */
	boolean GoodsCounter(int id, int type, int num, boolean changeitem) {
		// Types above 8 stack: a slot is taken only when the item's stock was zero or less, and
		// freed only when the removal brings it to zero or less (stock 3, num -3 gives 0, so one
		// slot is freed). Other types take or free one slot per call.
		if (type > 8) {
			if (num > 0) {
				if (game.player.nArrayGoods[id][2] <= 0)
				{
					game.player.nCurrentTotal++;
				}
			} else if (num < 0) {
				if (game.player.nArrayGoods[id][2] + num <= 0)
				{
					game.player.nCurrentTotal--;
				}
			}
		} else if (num > 0) {
			game.player.nCurrentTotal++;
		} else {
			game.player.nCurrentTotal--;
		}
		// Over the limit the count is clamped to nGoodsTotal and false is returned, unless
		// changeitem lets it exceed.
		if (game.player.nCurrentTotal > game.player.nGoodsTotal && !changeitem) {
			game.player.nCurrentTotal = game.player.nGoodsTotal;
			return false;
		}
		return true;
	}

	/**
	 * 客户端创建NPC、怪物
	 * 
	 * @param id
	 *            所用动画动作
	 * @param triId
	 *            实例ID
	 * @param nclass
	 *            对象类型
	 * @param posx
	 *            x
	 * @param posy
	 *            y
	 * @param title
	 *            级别
	 */
	void createEnemy(int id, int triId, int nclass, int posx, int posy, int title) {
		XObj objT = new XObj(game);
		// Slot 0 is used when no animation carries this ID.
		int nTempID = 0;
		for (int i = 0; i < game.nObjItem[1].length; i++) {
			int idObj = game.nObjItem[1][i];
			if (((game.disp.nObjSpeed[idObj] >> 4) & 0x3F) == id) {
				nTempID = i;
				break;
			}
		}
		int idObj = game.nObjItem[1][nTempID];
		int nSpeed = disp.nObjSpeed[idObj];
		short[][] nDraw = disp.nObjPos[idObj];
		// init receives true only when the animation has frame data.
		if (nDraw == null) {
			objT.init(false);
		} else {
			objT.init(true);
		}
		objT.setData(posx, posy, nDraw, nSpeed, 0, idObj);
		game.npcs.addElement(objT);
		// Instance and class IDs are stored after setData and before setLevel; EventTask matches
		// NPCs by byte 8.
		objT.nByteData[8] = (byte) triId;
		objT.nByteData[13] = (byte) nclass;
		objT.setLevel(1, title, 0, false);
		// Starts action 0 using byte 11 for both direction arguments.
		objT.setAction(objT.nByteData[11], objT.nByteData[11], 0);
		game.bUpdate |= 3;
	}

	/**
	 * 更改事件任务
	 */
	void EventTask(XObj obj, int iType, int iTask, int iValue, int icheck) {
		// Only type 0 acts: task 1 targets the player, any other task every NPC with draw data
		// whose byte 8 equals iTask. Value 5 clears the marker; any other value selects frame
		// iValue of the animation with ID 53, or of slot 0 if none has it.
		switch (iType) {
		case 0:
			if (iTask == 1) {
				if (iValue == 5) {
					game.player.nMagicPos = null;
				} else {
					int nBiaoJiID = 0;
					for (int i = 0; i < game.nObjItem[1].length; i++) {
						int idObj = game.nObjItem[1][i];
						int nSpeed = game.disp.nObjSpeed[idObj];
						int gnMagicID = (nSpeed >> 4) & 0x3F;
						if (gnMagicID == 53) {
							nBiaoJiID = i;
							break;
						}
					}
					game.player.nMagicPos = game.disp.nObjPos[game.nObjItem[1][nBiaoJiID]][iValue];
					
				}
			} else {
				for (int npcIndex = 0; npcIndex < game.npcs.size(); npcIndex++) {
					XObj k = (XObj) game.npcs.elementAt(npcIndex);
					if ((k.nDrawPos != null) && (k.nByteData[8] == iTask)) {
						if (iValue == 5) {
							k.nMagicPos = null;
						} else {
							int nBiaoJiID = 0;
							for (int i = 0; i < game.nObjItem[1].length; i++) {
								int idObj = game.nObjItem[1][i];
								int nSpeed = game.disp.nObjSpeed[idObj];
								int gnMagicID = (nSpeed >> 4) & 0x3F;
								if (gnMagicID == 53) {
									nBiaoJiID = i;
									break;
								}
							}
							k.nMagicPos = game.disp.nObjPos[game.nObjItem[1][nBiaoJiID]][iValue];
						}
					}
				}
			}
			break;
		}
	}

}
