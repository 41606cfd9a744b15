/*
 * Five-entry purchase menu drawn over the status screen, plus the handlers that apply each
 * purchase. doKey turns touch points into key codes or row picks, moves nGoodsSelY, and on confirm
 * asks GameActivity on the UI thread to show the dialog for the chosen row, after checks such as
 * maximum level or money. The payFor methods set a GameActivity purchase flag, persist it with
 * savePay and then loadPay, and grant the reward; payForLonghun drops items that don't fit into
 * GamesData.downGoods at the player's cell.
 */
package yc;

import com.seltenor.sevn.game.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_SMS extends GameUI {
	protected RMSMg Rms;
	public static int returnStatus=0;
	/**
	 * Set before the flight and discount dialogs are shown.
	 */
	public static boolean isShowDialog = false;
	/**
	 * a raised to the power b. For example, a = 2 and b = 3 give 8.
	 */
	public static int NCiFang(int a, int b) {
		// The double is cast back to int, so results above Integer.MAX_VALUE become
		// Integer.MAX_VALUE.
		return (int) Math.pow(a, b);
	}

	public UI_SMS(Games g) {
		super(g);
		disp = g.disp;
	}

	@Override
	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);
		{
			// Frame points 2 to 6 of uiSTStatus are the five rows; the selected row is highlighted
			// with variant 0 or 1 by its parity.
			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, nGoodsSelY + 2);
			if ((nGoodsSelY) % 2 == 0) {
				disp.drawUI(g, disp.uiSTRole, np[0], np[1], 0x0010, 0, null);
			} else {
				disp.drawUI(g, disp.uiSTRole, np[0], np[1], 0x0010, 1, null);
			}
		}
		disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0x001A, -1, null);
		{
			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, nGoodsSelY + 2);
			int pointerX, pointerY;
			pointerX = np[0] + 30;
			pointerY = np[1];
			if (pointerX != -1 && pointerY != -1) {
				// The pointer offset cycles 1, 2, 3 every two ticks: counter 0 to 1 gives 1, 2 to
				// 3 gives 2, 4 to 5 gives 3, 6 gives 1.
				int ddx = (game.nGameStatus[0] / 2 % 3) + 1;
				disp.drawUI(g, disp.uiSTRole, pointerX + ddx, pointerY + ddx, 0x0005, 0x0002, null);
			}
		}
		{
			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			// The button x mirrors frame point 1 from the right edge.
			drawButton(g, MainDisp.decWidth - np[0], np[1], 0x0003);
		}
		// Clears the redraw request once the frame is drawn.
		game.bUpdate = 0;
	}

	void doKey(int nKey, int ns, int nPoint)
	{
		int px, py;
		disp.clearPointer();
		disp.ClearPointerRect();
		if (nPoint != 0) {
			// nPoint packs x in the high 16 bits and y in the low 16, so (100 << 16) | 50 gives
			// 100, 50; zero means no touch.
			px = (nPoint >> 16);
			py = (nPoint & 0xffff);
			disp.clearPointer();
			{
				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
				short tpx, tpy;
				tpx = np[0];
				tpy = np[1];
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
				// Two 80 by 80 areas map touches to key -6 (confirm) and key 4 (exit).
				disp.setPointerRect(0, tpx, np[1] - 80, 80, 80, -6);
				disp.setPointerRect(1, np[0] - 80, np[1] - 80, 80, 80, 4);
				nKey = disp.PointerArea(px, py);
			}
			int nc = -1;
			// A touch within 88 pixels across and 12 down of a row's centre selects it; touching
			// the row already selected confirms it as key 53.
			for (int i = 0; i < 5; i++) {
				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 2);
				if (px <= (np[0] + 88) && px >= (np[0] - 88)) {
					if (py <= (np[1] + 12) && py >= (np[1] - 12)) {
						nc = i;
					}
				}
			}
			if (nc != -1) {
				if (nc == nGoodsSelY)
					nKey = 53;
				nGoodsSelY = (short) nc;
			}
		}
		switch (nKey) {
		case -6://左软
		case 23://方向键中间
		case 53:
			switch (nGoodsSelY) {
			case 0:
				// The level purchase is offered only while nShortData[25] is below 0xff.
				if (game.player.nShortData[25]<0xff) {
					GameActivity.getInstance().gameSurfaceView.gameThread.mc.hideNotify();
					GameActivity.getInstance().runOnUiThread(new Runnable() {  
					     public void run() {  
						GameActivity.getInstance().showSmsDialog(0, 3);
					     }  
					 });  
				}else
					if(game.player.nShortData[25]==0xff){
						Dialog.getInstance(game).alert("等级已经最高", null, 2);
					}
				break;
			case 1:
				// Money purchase is offered only below the 99999999 cap that payForGold also
				// enforces.
				if (XPlayer.nMoney < 99999999) {
					GameActivity.getInstance().gameSurfaceView.gameThread.mc.hideNotify();
					GameActivity.getInstance().runOnUiThread(new Runnable() {  
					     public void run() {  
						GameActivity.getInstance().showSmsDialog(0, 4);
					     }  
					 });  	
				}else{
					if (XPlayer.nMoney == 99999999) {
						Dialog.getInstance(game).alert("金钱已达上限", null, 2);
					}
				}
				
				break;
			case 2:
				if (!GameActivity.isPayForFly) {
					// Flight cannot be bought while TryFlyTime is 10.
					if(game.player.TryFlyTime==10){
						Dialog.getInstance(game).alert("未开启飞行剧情", null, 2);
					}else{
					isShowDialog=true;
					GameActivity.getInstance().gameSurfaceView.gameThread.mc.hideNotify();
					GameActivity.getInstance().runOnUiThread(new Runnable() {  
					     public void run() {  
					    	GameActivity.getInstance().showSmsDialog(0, 2);
					     }   
					 });  
					}	
				} else {
					Dialog.getInstance(game).alert("已经购买飞行", null, 2);
				}
				break;
			case 3:
				if (!GameActivity.isPayForHalfPrice) {
					isShowDialog=true;
					GameActivity.getInstance().gameSurfaceView.gameThread.mc.hideNotify();
					GameActivity.getInstance().runOnUiThread(new Runnable() {  
					     public void run() {  
					    	GameActivity.getInstance().showSmsDialog(0, 7);
					     }  
					 });  
				} else {
					Dialog.getInstance(game).alert("已经购买打折卡", null, 2);
				}
				break;
			case 4:
				GameActivity.getInstance().runOnUiThread(new Runnable() {  
				     public void run() {  
				    	GameActivity.getInstance().showSmsDialog(0, 8);
				     }  
				 });  
				break;
			}
			disp.clearKey();
			break;
		case 4://软右
			ExitGameUI();
			return;
		case 19://上
		case 21://左
		case 52:
		case 54:
		case 20://下
		case 50:
		case 22://右
		case 56:
			// Arrow and number keys move the selection among the five rows.
			nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, 5, nKey, 0x06);
			disp.clearKey();
			break;
		}
		// Every key except exit restores draw class 9 and requests a redraw.
		this.nDrawClass = 9;
		game.bUpdate |= 0x01;
	}
	
	/**
	 * 添加龙魂

	 */
	public void payForLonghun() {
		for (int i = 0; i < 4; i++) {
			// Items 149 to 152 are added one each; any that addObj refuses is dropped on the
			// player's own cell (offset index 0), so several can share it.
			if (!game.player.addObj(149 + i, 0, 1, true)) {
			
				short[] C_Goods = new short[5];
				short[] C_nTempShort = new short[2];
				byte total = 0;
				int px = ((short) game.player.nByteData[0] + game.gamesData.nGoodsXY[total][0]);
				int py = ((short) game.player.nByteData[1] + game.gamesData.nGoodsXY[total][1]);
				C_Goods[0] = (short) (149 + i);
				C_Goods[3] = 0;
				C_Goods[4] = (byte)1;
				game.gridToPos(px, py, C_nTempShort);
				C_Goods[1] = C_nTempShort[0];
				C_Goods[2] = C_nTempShort[1];
				game.gamesData.downGoods.addElement(C_Goods);
			}
		}
	}

	/**
	 * 添加等级
	 */
	public void payForLevel() {
		GameActivity.isPayForLevel=true;
		// 保存为付费用户
		GameActivity.savePay();
		GameActivity.loadPay();
		// 增加等级
		for (int j = 0; j < 5; j++) {
			game.player.addExp(game.player.nLevelExp[1] - game.player.nLevelExp[0], true);
		}

	}

	/**
	 * 飞行

	 */
	public void payForFly() {

		// The setting flag is saved through a temporary RMSMg before the purchase flag is set and
		// stored.
		disp.nSMSEver[7] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		GameActivity.isPayForFly=true;

		// 保存为付费用户
		GameActivity.savePay();
		GameActivity.loadPay();
	}

	/**
	 * 打折卡

	 */
	public void payForHalfPrice() {
		GameActivity.isPayForHalfPrice=true;

		// 保存为付费用户
		GameActivity.savePay();
		GameActivity.loadPay();
			// Discount flag 0 is saved through a temporary RMSMg after the purchase flag is
			// stored.
			disp.nSMSEver[0]=1;
			Rms = new RMSMg(game);
			Rms.saveSetting();
			Rms = null;
	}
	
	/**
	 * 神仙卡

	 */
	public void payForGold() {
		GameActivity.isPayForGod=true;

		// 保存为付费用户
		GameActivity.savePay();
		GameActivity.loadPay();
		
		// 加钱
        	XPlayer.nMoney+=30000;
		// The title checks run on the unclamped sum; the cap is applied afterwards.
		game.CheckTitleLevel(0x0003, true);
		game.CheckTitleLevel(0x0004, true);
		game.CheckTitleLevel(0x0005, true);
        // Example: 99990000 + 30000 = 100020000, clamped to 99999999.
        if(XPlayer.nMoney>99999999)
                XPlayer.nMoney = 99999999;
		
	}
}
