/*
 * Draws and drives a screen that lists titles with an achieved or not-achieved mark, shows the
 * selected title's info text and shows the total title points. nUILayer 0 is the outer state and
 * layer 1 is the list with a moving cursor. doKey changes nUILayer and nGoodsSel and sets bit 0 of
 * game.bUpdate; drawUI reads that state and clears the flag. Frame corners come from
 * disp.Fin_getFrame frame indices.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Title extends GameUI {
	
	/**
	 * Both counters are reset to zero on every layer change.
	 */
	short MoveStr=0;
	short MoveTime=0;
    public UI_Title( Games g ) {
    	
		super( g );
        disp = g.disp;
        
    }
   
    @Override
    void drawUI( Graphics g, int ns ) {
    	
		drawRole( g, nDrawClass, 0 );
		
        int tpx = 0, tpy = 0;
		// Frame index 2 gives the list box's top-left corner and index 3 its bottom-right corner.
		short[] np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2 );
        tpx = np[0]; tpy = np[1];

        np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3 );
        disp.drawFrame( g, tpx, tpy, np[0] - tpx,np[1]-tpy, 0xffe9bd, 24, 24, 1, 7, 3 );
        
        final byte showLine = 3;
		// Scrolls so the selection stays in the last visible row: with nGoodsSel 5, nLine is 3 and
		// rows show titles 3 to 5. At least three titles must exist or the loop indexes past the
		// arrays.
		int nLine = nGoodsSel >= showLine ? nGoodsSel - showLine + 1 : 0;
		int i;
        for (  i = 0; i < showLine; ++i ) {
            MainDisp.drawDString( game.nTitleName[i + nLine], tpx + 15, tpy + 10 + i * 22, g, 0xffffff, 0, 20 );
            MainDisp.drawDString( game.nTitle[i + nLine] == 1 ? "已达成" : "未达成", np[0]-15, tpy + 10 + i * 22, g, 0xffffff, 0, 24 );
        }
		
		int px,py;
        px = tpx + 25;
        // The cursor row is 2 once scrolled, else nGoodsSel; for nGoodsSel 1, py is tpy + 37.
        py = tpy + 15 + ( nGoodsSel >= showLine ? 2 : nGoodsSel ) * 22;

		if( px != -1 && py != -1 && nUILayer==1) {
            ns = 1;
            // With nSelDetailed 0 the offset cycles 1, 2, 3 as nGameStatus[0] advances, changing
            // every two steps, so the cursor bobs.
            if ( nSelDetailed == 0 ) ns = ( game.nGameStatus[0] / 2 ) % 3 + 1;
            disp.drawUI( g, disp.uiSTRole, px + ns, py + ns, 5, 2, null );
        }
		// The previous arrow shows only when a title exists above the selection.
		if( nUILayer==1&&nGoodsSel>=1 )disp.drawUI( g, disp.uiMenu, (MainDisp.decWidth>>1) - 15, np[1]-24, 4, 2, null );
        // The next arrow shows only when the selection is not the last title.
        if( nUILayer==1&&nGoodsSel != game.nTitleName.length-1 )disp.drawUI( g, disp.uiMenu, (MainDisp.decWidth>>1)+5, np[1]-24, 4, 3, null );
        
        np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4 );
        tpx = np[0]; tpy = np[1];
        
        np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5 );
        disp.drawFrame( g, tpx, tpy, np[0] - tpx,np[1]-tpy, 0xffe9bd, 24, 24, 1, 7, 1 );
        MainDisp.drawDString( "成就点数：" + game.TitlePoint, tpx+35, np[1] - disp.nLineH - 10, g, 0xffffff, 0, 20 );
		
		if( nUILayer==1) {
        // Rows that fit between the frame's top and the points line at its bottom.
        int nLines = ( np[1] - tpy - 20 ) / disp.nLineH - 1;
        int by2 = tpy + 10;
        String str;
        str = game.nTitleInfo[nGoodsSel];
        // Info text is wrapped to the screen width minus twice the left margin; lines beyond
        // nLines are not drawn.
        String[] string = disp.splitString( str, MainDisp.decWidth - ( tpx + 5 ) * 2, false, 0, true );
            for ( i = 0; i < nLines; ++i ) {
                if( i >= string.length ) break;
                MainDisp.drawDString( string[i], tpx + 15, by2, g, 0xffffff, 0, 20 );
                by2 += disp.nLineH;
            }
		}
        np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1 ); 
        drawButton( g, MainDisp.decWidth - np[0], np[1], 2 );
        
        
        // Clears the redraw request that doKey sets.
        game.bUpdate = 0;
}
	void doKey(int nKey, int ns, int nPoint) {
		disp.ClearPointerRect();
		
		if (nPoint!=0) {
			// The pointer is packed with x in the high 16 bits and y in the low 16.
			int px = nPoint >> 16;
			int py = nPoint & 0xFFFF;
		disp.clearPointer();
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
		short tpx = np[0], tpy = np[1];
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		// Two 80x80 corner areas map taps to keys -6 and 4, the confirm and back keys handled
		// below.
		disp.setPointerRect(0, tpx, np[1]-80, 80, 80, -6);
		disp.setPointerRect(1, np[0]-80, np[1]-80, 80, 80, 4);
		disp.PointerArea(px, py);
		PointBar(px,py);

			
		if (nUILayer == 0) {
			// In layer 0 a centred 640x280 area maps a tap to -6, which opens the list.
			disp.setPointerRect(2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140,640 , 280, -6);//总体
			nKey = disp.PointerArea(px, py);
		} else {
			
				short[] np1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
				// In layer 1 the two arrow buttons map taps to 50 and 56, which the scrolling case
				// handles.
				disp.setPointerRect(3, (MainDisp.decWidth>>1) - 18-10, np1[1] - 27-10, 31, 31, 50);
				disp.setPointerRect(4, (MainDisp.decWidth>>1) + 2,  np1[1] - 27-10, 31, 31, 56);
				nKey = disp.PointerArea(px, py);
		}

		}
		
		// A pointer hit has already replaced nKey, so taps and keys share these cases.
		switch( nKey ) {
			
			case -6:
			case 23:
			case 53:
      	   		   // Confirm only enters the list from layer 0, starting at the first title.
      	   		   if (nUILayer==0) {
					   MoveStr=0;
					   MoveTime=0;
						nUILayer=1;
						nGoodsSel = 0;
					}
      	   		disp.clearKey();
      	   		    break;
			// Key 4 leaves the screen from either layer and returns early, skipping the redraw
			// request below.
			case 4:
          	   		if ( nUILayer == 1 )  {
                        MoveStr=0;
                        MoveTime=0;
						nUILayer=0;
					}
          	   		game.inUI = false;
	    			nGoodsSel = 0;
          	   		ExitGameUI();
					disp.clearKey();
					return;
        	 case 19:
        	 case 20:
             case 21:
             case 22:
        	 case 50:
        	 case 52:
			 case 54:
		     case 56:
				 if (nUILayer==0) {
		    	   // In layer 0, side keys switch to another interface and down keys open the
		    	   // list.
		    	   if ( nKey == 22 || nKey == 21|| nKey == 52|| nKey == 54)InterfaceSwitch( nKey, nDrawClass );
					 if ( nKey == 20|| nKey == 56) {
						 MoveStr=0;
						 MoveTime=0;
						 nUILayer=1;
						 nGoodsSel = 0;
					 }
			}
		    	   else {
		    	  // Moves the selection among the titles and narrows the result to byte.
		    	  nGoodsSel = (byte) MainDisp.runLRUD( nGoodsSel, game.nTitleName.length, nKey, 2 );
		    	   }

		    	 disp.clearKey();
        	  break;
        	 default:
        	  break;
        	}
			// Forces the draw class to 7 and asks for a redraw after every handled key.
			nDrawClass=7;
			game.bUpdate |= 1;

		}
		

	
    
   }
