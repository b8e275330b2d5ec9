/*
 * Transforms the canvas for one page of a SmartGridView during a horizontal page swipe, choosing
 * the effect from the resolved special-effect number in SettingsPrefs. applyTransition turns on
 * smoothing and then, only while the grid's page offset is nonzero, gives the target page and an
 * adjacent page an effect-specific transform. Effects 1 to 6 only concatenate a matrix onto the
 * canvas and draw nothing. Effects 7 and 8 hand off to helpers that save, transform, clip and draw
 * every child cell through drawChildAt. Effects 1 and 3 write the class's static fields, which all
 * callers share.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.ui.view.SmartAlphaAwareGroupLayout;

public final class SwipeAnimation {
	/**
	 * Effect 3 recomputes this from the layout height before each read, and the new value stays in
	 * the shared static field.
	 */
	private static float heightScale = 0.7f;
	/**
	 * Effect 1 sets this to 0.3, and curveFactor below to 0, before reading either; both values
	 * persist in these shared static fields.
	 */
	private static float reflectRatio = 0.5555556f;
	private static float curveFactor = 0.00055555557f;
	
	/**
	 * childIndex is the page index compared with parent.getTargetPage(). Effects 1 and 3 concat an
	 * identity matrix for a child matching no branch, effect 6 concats nothing, and effect 7 still
	 * draws every cell in place.
	 */
	public static void applyTransition(SmartGridView parent, int childIndex, 
			Canvas c, SmartAlphaAwareGroupLayout layout) {
		// Clear mask 0 with a set mask of anti-alias plus bitmap filtering strips nothing and adds
		// smoothing. It is set before the offset test, so it applies even when the page is at
		// rest.
		c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		// A zero offset means no swipe is in progress and no transform is applied, so no branch
		// below ever sees a zero offset.
		if (parent.getPageOffset() != 0) { 
  			switch (SettingsPrefs.getInstance().getResolvedSpecialEffect()) {
				case 1: {
					Matrix m = new Matrix();
    				reflectRatio = 0.3f;
    				curveFactor = 0;
    				// On a negative offset this effect reshapes the target and target+1; on a
    				// positive one it reshapes target-1 and the target. Each page's rectangle is
    				// mapped onto a trapezoid with one edge fixed.
    				int distanceFromCenter = parent.getPageOffset();
    				
					if (distanceFromCenter < 0) {
						if(childIndex == parent.getTargetPage()){
							float d = -distanceFromCenter; // x
							// With curveFactor 0, offsetX is just d and offsetY is 0.3*d. Example:
							// width 480 and offset -120 give d=120, so the left edge moves to
							// x=120 and loses 36 px at top and bottom while the right edge stays
							// put.
							float offsetX = 0.0f + d * (curveFactor * d + 1.0f);
							float offsetY = ((offsetX) * reflectRatio);
							m.setPolyToPoly(
				  			        new float[] {
				  			        		0.0f, 0.0f,
				  			        		layout.getWidth(), 0.0f,
				  			        		layout.getWidth(), layout.getBottom(),
				  			        		0.0f,  layout.getBottom()
				  			                    },
				  			       0,
				  			       new float[] {
				  			    		   0.0f + offsetX, 0.0f + offsetY,
				  			    		   layout.getWidth(),  0.0f,
				  			    		   layout.getWidth(),  layout.getBottom(),
				  			    		   0.0f + offsetX, layout.getBottom() - offsetY
				  			                    },
				  			       0,
				  			       4);
						}
						if(childIndex == parent.getTargetPage() + 1){
							// d is the width not yet swiped. Width 480 and offset -120 give d=360,
							// which pulls the right edge in to x=120 and shortens it by 108 px at
							// each end. At offset -480, d is 0 and the page is full size.
							float d = layout.getWidth() - Math.abs(distanceFromCenter); // x
							float offsetX = -(0.0f + d * (curveFactor * d + 1.0f));
							float offsetY = ((offsetX) * reflectRatio);
							m.setPolyToPoly(
				  			        new float[] {
				  			        		0.0f, 0.0f,
				  			        		layout.getWidth(), 0.0f,
				  			        		layout.getWidth(), layout.getBottom(),
				  			        		0.0f,  layout.getBottom()
				  			                    },
				  			       0,
				  			       new float[] {
							  			       0.0f, 0.0f,
							  			       layout.getWidth() + offsetX, 0.0f - offsetY,
							  			       layout.getWidth() + offsetX, offsetY + layout.getBottom(),
							  			       0.0f, layout.getBottom()
				  			                    },
				  			       0,
				  			       4);
						}
					} else {
						if(childIndex == parent.getTargetPage() - 1){
							// Mirror of the incoming case for a positive offset: offset 120 on
							// width 480 gives d=360, which moves the left edge to x=360 and
							// shortens it by 108 px at each end.
							float d = layout.getWidth() - distanceFromCenter; // x
							float offsetX = 0.0f + d * (curveFactor * d + 1.0f);
							float offsetY = ((offsetX) * reflectRatio);
							m.setPolyToPoly(
				  			        new float[] {
				  			        		0.0f, 0.0f,
				  			        		layout.getWidth(), 0.0f,
				  			        		layout.getWidth(), layout.getBottom(),
				  			        		0.0f,  layout.getBottom()
				  			                    },
				  			       0,
				  			       new float[] {
				  			    		   0.0f + offsetX, 0.0f + offsetY,
				  			    		   layout.getWidth(),  0.0f,
				  			    		   layout.getWidth(),  layout.getBottom(),
				  			    		   0.0f + offsetX, layout.getBottom() - offsetY
				  			                    },
				  			       0,
				  			       4);
						}
						if (childIndex == parent.getTargetPage()) {
							// The leaving page's right edge is pulled left by the offset itself
							// and shortened by 0.3 of it, so offset 120 on width 480 puts it at
							// x=360 with 36 px cut from each end.
							float d = distanceFromCenter; // x
							float offsetX = -(0.0f + d * (curveFactor * d + 1.0f));
							float offsetY = ((offsetX) * reflectRatio);
							m.setPolyToPoly(
				  			        new float[] {
				  			        		0.0f, 0.0f,
				  			        		layout.getWidth(), 0.0f,
				  			        		layout.getWidth(), layout.getBottom(),
				  			        		0.0f,  layout.getBottom()
				  			                    },
				  			       0,
				  			       new float[] {
							  			       0.0f, 0.0f,
							  			       layout.getWidth() + offsetX, 0.0f - offsetY,
							  			       layout.getWidth() + offsetX, offsetY + layout.getBottom(),
							  			       0.0f, layout.getBottom()
				  			                    },
				  			       0,
				  			       4);
						}
					}
					c.concat(m);
				}
					break;
				case 2: {
	    			Camera camera = new Camera();
	    			Matrix m = new Matrix();
	    			int distanceFromCenter = parent.getPageOffset();
	                // One page width of offset maps to 180 degrees, so width 480 and offset -120
	                // give 45. The float literal keeps the division from truncating.
	                float degree = -distanceFromCenter * 180.0f / layout.getWidth();   
	    			camera.save();
					if(distanceFromCenter < 0.0f){
					  if(childIndex == parent.getTargetPage() - 1){
						  camera.translate(layout.getWidth() + distanceFromCenter, 0.0f, 0.0f);
						  camera.rotateZ(degree);
					  }
					  
					  if(childIndex == parent.getTargetPage()){
							camera.translate( distanceFromCenter, 0.0f, 0.0f);
							camera.rotateZ(degree);
					  }
					  if(childIndex == parent.getTargetPage() + 1){
						  camera.translate( layout.getWidth() + distanceFromCenter, 0.0f, 0.0f);
						  camera.rotateZ(180.f + degree);
					  }	  			  
					}else{
					  if(childIndex == parent.getTargetPage() - 1){
						  camera.translate(- (layout.getWidth() - distanceFromCenter), 0.0f, 0.0f);
						  camera.rotateZ(180.f + degree);
					  }
					  
					  if(childIndex == parent.getTargetPage()){
						  camera.translate( distanceFromCenter, 0.0f, 0.0f);
						  camera.rotateZ(degree);
					  }
					  if(childIndex == parent.getTargetPage() + 1){
						  camera.translate( - (layout.getWidth() - distanceFromCenter), 0.0f, 0.0f);
						  camera.rotateZ(-1 * degree);
					  }	
					 }
					camera.getMatrix(m);
					// Shifting by minus half the size before the camera matrix and back after it
					// makes the rotation pivot on the layout centre rather than its top-left
					// corner; the halves use integer division.
					m.preTranslate(-layout.getWidth()/2, -layout.getHeight()/2);
					m.postTranslate(layout.getWidth()/2, layout.getHeight()/2);	
					camera.restore();	 
					c.concat(m);
					}
					break;
				case 3:{
					// shrink mapper
					heightScale = (0.7f) * layout.getHeight() / 700;
					
	    			int distanceFromCenter = parent.getPageOffset();
	    			int d = Math.abs(distanceFromCenter);
	    			 
	    			Matrix m = new Matrix();
	    			if (distanceFromCenter < 0.0f) {
	    				if(childIndex == parent.getTargetPage()){ 
	    					// The leaving page is squeezed vertically about its middle:
	    					// heightScale 0.7 and d=120 give h=84, so its top and bottom each move
	    					// in 84 px while its width stays full.
	    					int h = (int)(d * heightScale);
	    					m.setPolyToPoly(
		 			       new float[]{
		 			        	0.0f, 0.0f,
		 			        	layout.getWidth(), 0.0f,
		 			        	layout.getWidth(), layout.getBottom(),
		 			        	0.0f,  layout.getBottom()
		 			        	}, 
		 			        0, 
		 			        new float[]{
		 			        	0.0f, 0 + h, 
		 			        	layout.getWidth(), 0 + h,
		 			        	layout.getWidth(), layout.getBottom() - h,
		 			        	0.0f, layout.getBottom() - h,
		 			        	}, 
		 			        0, 4);
		 			        
					}
				 	
 					if(childIndex == parent.getTargetPage() + 1){ 
 						// The arriving page grows as d grows: width 480, d=120 and heightScale 0.7
 						// give h=252. At d=480, h is 0 and the page is full height.
 						int h = (int)((layout.getWidth() - d) * heightScale);	
	 			        m.setPolyToPoly(
				 			       new float[]{
				 			        	0.0f, 0.0f,
				 			        	layout.getWidth(), 0.0f,
				 			        	layout.getWidth(), layout.getBottom(),
				 			        	0.0f,  layout.getBottom()
				 			        	},
				 			        0, 
				 			        new float[]{
				 			        	0.0f, 0 + h, 
				 			        	layout.getWidth(), 0 + h,
				 			        	layout.getWidth(), layout.getBottom() - h,
				 			        	0.0f, layout.getBottom() - h,
				 			        	}, 
				 			        0, 4);
					}
				 	
				} else { 
					if(childIndex == parent.getTargetPage() - 1){
						int h = (int)((layout.getWidth() - d) * heightScale);
	 			        m.setPolyToPoly(
				 			       new float[]{
				 			        	0.0f, 0.0f,
				 			        	layout.getWidth(), 0.0f,
				 			        	layout.getWidth(), layout.getBottom(),
				 			        	0.0f,  layout.getBottom()
				 			        	}, 
				 			        0, 
				 			        new float[]{
				 			        	0.0f, 0 + h, 
				 			        	layout.getWidth(), 0 + h,
				 			        	layout.getWidth(), layout.getBottom() - h,
				 			        	0.0f, layout.getBottom() - h,
				 			        	}, 
				 			        0, 4);
					}
					
					if (childIndex == parent.getTargetPage()) {
 						int h = (int)(d * heightScale);
 						m.setPolyToPoly(
			 			       new float[]{
			 			        	0.0f, 0.0f,
			 			        	layout.getWidth(), 0.0f,
			 			        	layout.getWidth(), layout.getBottom(),
			 			        	0.0f,  layout.getBottom()
			 			        	},
			 			        0,
			 			        new float[]{
			 			        	0.0f, 0 + h, 
			 			        	layout.getWidth(), 0 + h,
			 			        	layout.getWidth(), layout.getBottom() - h,
			 			        	0.0f, layout.getBottom() - h,
			 			        	}, 
			 			        0, 4);
					}
				}
				c.concat(m);
				}
				break;
				case 4:{
					// simple rotation along one axis mapper
	    			Camera camera = new Camera();
	    			Matrix m = new Matrix();
	    			float degree = 0.0f;
	    			int distanceFromCenter = parent.getPageOffset();
	    			
	    			if (distanceFromCenter < 0.0f) {
	    				// The rotation is 0.375 degrees per pixel, so offset -120 gives 45 degrees
	    				// and a 480 px swipe gives 180.
	    				degree = -distanceFromCenter * 0.375f;
	    				
	    				if (childIndex == parent.getTargetPage() - 1) {
					    	camera.rotateY(degree);
						} 
					    
						if (childIndex == parent.getTargetPage()) {
							camera.rotateY(degree);
						}
						if (childIndex == parent.getTargetPage() + 1) {
						    camera.rotateY( 180.0f + degree);
						}
					} else {
						degree = -distanceFromCenter * 0.375f;
	    				
						if (childIndex == parent.getTargetPage() - 1) {
					    	camera.rotateY( 180.0f + degree);
						} 
					    
						if (childIndex == parent.getTargetPage()) {
							camera.rotateY(degree);
						}
						if (childIndex == parent.getTargetPage() + 1) {
						    camera.rotateY(degree);
						}
					}
					
					camera.getMatrix(m);
					m.preTranslate(-layout.getWidth()/2, -layout.getHeight()/2);
					m.postTranslate(layout.getWidth()/2, layout.getHeight()/2);								
					c.concat(m);
				}
				break;
				case 5:{
	    			Camera camera = new Camera();
	    			Matrix m = new Matrix();
	    			int distanceFromCenter = parent.getPageOffset();			
					// All operands are int, so the division truncates before the float conversion.
					// Offset -120, height 800 and width 480 give 96000/480 = 200, while a width of
					// 470 would give 204.
					float offset = -distanceFromCenter * layout.getHeight() / layout.getWidth();
	    			
					if (distanceFromCenter <= 0) {
						if (childIndex == parent.getTargetPage() - 1) {
						    camera.translate(0.0f,  layout.getHeight() - offset, 0.0f);
						}
						if (childIndex == parent.getTargetPage()) {
						    camera.translate(0.0f,  offset, 0.0f);
						}
						if (childIndex == parent.getTargetPage() + 1) {
							// The shift is applied only while height minus offset stays positive;
							// with height 800 and offset 200 this page is shifted 600.
							if((layout.getHeight() - offset) > 0.0f)
						    camera.translate(0.0f,  layout.getHeight() - offset, 0.0f);
						}
					} else {
						if (childIndex == parent.getTargetPage() - 1) {
							if((layout.getHeight() + offset) > 0.0f)
						    camera.translate(0.0f,  layout.getHeight() + offset, 0.0f);
						}
						if (childIndex == parent.getTargetPage()) {
						    // Negating offset here gives the same shift size as on the negative
						    // side: offset 120, height 800 and width 480 make offset -200 and the
						    // shift 200.
						    camera.translate(0.0f,  -offset, 0.0f);
						}
						if (childIndex == parent.getTargetPage() + 1) {
						    camera.translate(0.0f,  layout.getHeight() - offset, 0.0f);
						}	
					}
										
					camera.getMatrix(m);
					m.preTranslate(-layout.getWidth()/2, -layout.getHeight()/2);
					m.postTranslate(layout.getWidth()/2, layout.getHeight()/2);								
					c.concat(m);
				}
				break;
				case 6:{
					// two-sheets slip mapper
	    			int distanceFromCenter = parent.getPageOffset();
	    			// Each branch concatenates inside its own block, so a child matching none
	    			// leaves c unchanged; d is the swiped distance.
	    			int d = Math.abs(distanceFromCenter);
	    			Matrix m = new Matrix();
	    			if (distanceFromCenter < 0) {
	    				if (childIndex == parent.getTargetPage() - 1) {
	 			        // target-1 is squeezed horizontally into the strip from x=d to the full
	 			        // width; width 480 and d=120 give 120..480.
	 			        m.setPolyToPoly(
 			        		new float[]{
  	 			        	0.0f, 0.0f,
 	 			        		layout.getWidth(), 0.0f,
 	 			        		layout.getWidth(), layout.getBottom(),
 	 			        		0.0f,  layout.getBottom()
 	 			        		},
  	 			       0,
  	 			       new float[]{
  	 			    		   0 + d, 0.0f,
  	 			    		   layout.getWidth(), 0.0f,
  	 			    		   layout.getWidth(),  layout.getBottom(),
  	 			    		   0 + d, layout.getBottom()
  	 			         }, 0, 4);
  	 			        
  	 			        c.concat(m);
	    				}
	    				
	    				if (childIndex == parent.getTargetPage()) {
	 			        m.setPolyToPoly(
  			        		new float[]{
   	 			        	0.0f, 0.0f,
  	 			        		layout.getWidth(), 0.0f,
  	 			        		layout.getWidth(), layout.getBottom(),
  	 			        		0.0f,  layout.getBottom()
  	 			        		},
   	 			       0,
   	 			       new float[]{
   	 			    		   0 + d, 0.0f,
   	 			    		   layout.getWidth(), 0.0f,
   	 			    		   layout.getWidth(),  layout.getBottom(),
   	 			    		   0 + d, layout.getBottom()
   	 			         }, 0, 4);
   	 			        
   	 			        c.concat(m);
				 		}
				 		 	    				
	    				if (childIndex == parent.getTargetPage() + 1) {
	 			        // target+1 is squeezed into 0..d while the target fills d..width, so the
	 			        // two sheets share the width and the new one widens as d grows.
	 			        m.setPolyToPoly(
 			        		new float[]{
  	 			        	0.0f, 0.0f,
 	 			        		layout.getWidth(), 0.0f,
 	 			        		layout.getWidth(), layout.getBottom(),
 	 			        		0.0f,  layout.getBottom()
 	 			        		},
  	 			       0,
  	 			       new float[]{
  	 			    		   0.0f, 0.0f,
  	 			    		   0 + d, 0.0f,
  	 			    		   0 + d, layout.getBottom(),
  	 			    		   0.0f, layout.getBottom()
  	 			         }, 0, 4);
  	 			        
  	 			        c.concat(m);
				 		}
				 		
	    			} else { 
	    				// The positive side mirrors this: target-1 is squeezed into
	    				// width-d..width, while the target and target+1 are squeezed into
	    				// 0..width-d. Offset 120 on width 480 gives 360..480 and 0..360.
	    				if (childIndex == parent.getTargetPage() - 1) {
	 			        m.setPolyToPoly(
 			        		new float[]{
  	 			        	0.0f, 0.0f,
 	 			        		layout.getWidth(), 0.0f,
 	 			        		layout.getWidth(), layout.getBottom(),
 	 			        		0.0f,  layout.getBottom()
 	 			        		},
  	 			       0,
  	 			       new float[]{
  	 			    		   layout.getWidth() - d, 0.0f,
  	 			    		   layout.getWidth(), 0.0f,
  	 			    		   layout.getWidth(),  layout.getBottom(),
  	 			    		   layout.getWidth() - d, layout.getBottom()
   	 			         }, 0, 4);
   	 			        
   	 			        c.concat(m);
				 		}
		 		    				
	    				if (childIndex == parent.getTargetPage()) {
	 			        m.setPolyToPoly(
 			        		new float[]{
  	 			        	0.0f, 0.0f,
 	 			        		layout.getWidth(), 0.0f,
 	 			        		layout.getWidth(), layout.getBottom(),
 	 			        		0.0f,  layout.getBottom()
 	 			        		},
 	 			        0,
 	 			        new float[]{
 	 			             		0.0f, 0.0f,
 	 			             		layout.getWidth() - d, 0.0f,
 	 			             		layout.getWidth() - d, layout.getBottom(),
 	 			             		0.0f, layout.getBottom()
 	 			            }, 0, 4);
 	 			        
 	 			        
 	 			        c.concat(m);
				 		}
				 		
	    				if (childIndex == parent.getTargetPage() + 1) {
	 			        m.setPolyToPoly(
 			        		new float[]{
  	 			        	0.0f, 0.0f,
 	 			        		layout.getWidth(), 0.0f,
 	 			        		layout.getWidth(), layout.getBottom(),
 	 			        		0.0f,  layout.getBottom()
 	 			        		},
 	 			        0,
 	 			        new float[]{
 	 			             		0.0f, 0.0f,
 	 			             		layout.getWidth() - d, 0.0f,
 	 			             		layout.getWidth() - d, layout.getBottom(),
 	 			             		0.0f, layout.getBottom()
 	 			            }, 0, 4);
 	 			        
 	 			        
 	 			        c.concat(m);
				 		}
		 		      }
				}
				break;
				case 7:
				{
					// The helpers draw the layout's cells themselves rather than only changing the
					// matrix.
					applyPageSlide(parent, childIndex, c, layout);
				}
				break;
				case 8:
				{
				  applyCircularRotation(parent, childIndex, c, layout);
				}
				break;
				default:
					break;

			}
		}
	}
	
	/**
	 * Moves the page's cells one at a time. The leaving page's cells gather toward one point over
	 * the first half of the swipe. The arriving page's cells sit on the layout centre until
	 * halfway, then spread back to their places. Save and restore around each pass keep one cell's
	 * translate and clip from affecting the next.
	 */
	private static void applyPageSlide(SmartGridView parent, int childIndex, 
			Canvas c, SmartAlphaAwareGroupLayout layout){
		int distanceFromCenter = parent.getPageOffset();
	    int d = -distanceFromCenter;
	    
		for(int rank = 0; rank <layout.getChildCount(); rank++){
			c.save();
			// After the halving below this is col*cellWidth + cellWidth/2, with the sum done in
			// int; column 2 with cellWidth 120 gives (240+240+120)/2 = 300. getCenterOffset serves
			// as the row height.
			float cellCenterX = (rank % parent.getNumColumns() ) * parent.getCellWidth() + 
					(rank % parent.getNumColumns() ) * parent.getCellWidth() + parent.getCellWidth();
			float cellCenterY = (rank / parent.getNumColumns()) * parent.getCenterOffset() +
					(rank / parent.getNumColumns()) * parent.getCenterOffset() + parent.getCenterOffset();
			cellCenterX = cellCenterX / 2;
			cellCenterY = cellCenterY / 2;
			if (distanceFromCenter < 0) {
				float astartX = -layout.getWidth() / 2.0f;
				float bStartX = - parent.getCellWidth() / 2;
				float aStartY = layout.getHeight() / 2.0f;
				float bEndX = layout.getWidth() / 2.0f;
				float bEndY = layout.getHeight() / 2.0f;
				// First half: with f = d/(width/2), each cell centre moves linearly in f from its
				// place to (width/2 - cellWidth/2, height/2). Width 480, cellWidth 120 and d=120
				// take a centre at x=60 to x=120. Past half width every centre sits at x = d -
				// cellWidth/2.
				if (childIndex == parent.getTargetPage()) {
					if(Math.abs(d) < layout.getWidth() / 2){
						c.translate(d - (cellCenterX - bStartX) * distanceFromCenter / astartX, (cellCenterY - aStartY) * d / astartX);
					}
					else{
						c.translate(d - (cellCenterX - bStartX),  - (cellCenterY - aStartY));
					}
				} else if (childIndex == parent.getTargetPage() + 1) {
					// The arriving page holds every cell centre on the layout centre until half
					// the width is swiped. After that, g = (d - width/2)/(width/2) runs from 0 to
					// 1 and each centre moves linearly back to its own place.
					if(Math.abs(d) < layout.getWidth() / 2){
						c.translate( - cellCenterX + bEndX, - cellCenterY + bEndY);
					}
					else{
						c.translate((cellCenterX - bEndX) * (distanceFromCenter - astartX) / astartX + (bEndX - cellCenterX), 
								(cellCenterY - bEndY) * (distanceFromCenter - astartX) / astartX + (bEndY - cellCenterY));
					}
				}
			} else { 
				float astartX = layout.getWidth() / 2.0f;
				float aStartX = layout.getWidth() / 2.0f;
				float aStartY = layout.getHeight() / 2.0f;
				float bEndX = layout.getWidth() / 2.0f + parent.getCellWidth() / 2;
				float bEndY = layout.getHeight() / 2.0f;
				
				// On the positive side target-1 is the arriving page, with the same hold on the
				// centre and spread driven by g = (offset - width/2)/(width/2).
				if (childIndex == parent.getTargetPage() - 1) {
					if(Math.abs(d) < layout.getWidth() / 2){
						c.translate( - cellCenterX + aStartX, - cellCenterY + aStartY);
					}
					else{
						c.translate(-cellCenterX + aStartX + (cellCenterX - aStartX) * (distanceFromCenter - astartX)/astartX, 
								- cellCenterY + aStartY + (cellCenterY - aStartY) * (distanceFromCenter - astartX)/astartX);
					}
				} else if (childIndex == parent.getTargetPage()) {
					// The leaving page follows one linear rule with no halfway split. The factor
					// 2*offset/width brings each centre to (bEndX, bEndY) at half width and, at a
					// full swipe, to its mirror image across that point.
					c.translate((bEndX - cellCenterX) * distanceFromCenter / astartX, 
							(bEndY - cellCenterY) * distanceFromCenter / astartX);
				}
			}
			
			// restrict drawing to the child's cell
			c.clipRect(
			        (rank % parent.getNumColumns() ) * parent.getCellWidth(),
			        (rank / parent.getNumColumns()) * parent.getCenterOffset(),
			        (rank % parent.getNumColumns() ) * parent.getCellWidth() + parent.getCellWidth(),
			        (rank / parent.getNumColumns()) * parent.getCenterOffset() + parent.getCenterOffset()
			);
			
			// The clip was set in translated coordinates, so it travels with the moved cell.
			layout.drawChildAt(c, rank);
			c.restore();
		}
	}
	
	/**
	 * Arranges the cells on a circle round the layout centre and spins the ring. During the first
	 * half of the swipe the leaving page's cells slide to their circle points while turning, then
	 * the whole canvas rotates by up to 90 degrees. The arriving page runs the same steps in
	 * reverse.
	 */
	private static void applyCircularRotation(SmartGridView parent, int childIndex, Canvas c, SmartAlphaAwareGroupLayout layout){

		int distanceFromCenter = parent.getPageOffset();
		// Circle radius: width 480 and cellWidth 120 give 2400/11.0 - 60.0, about 158.2; width*5
		// is an int product.
		double r = layout.getWidth() * 5 / 11.0 - parent.getCellWidth() / 2.0;
		
		double centerX = layout.getWidth() / 2.0;
		double centerY = layout.getHeight() / 2.0;
		
		double pointX = layout.getWidth() / 2.0 + r ;
		double pointY = layout.getHeight() / 2.0;
		
		// The angle between ranks in radians. With 4 children it is 90 degrees, and the rotation
		// below puts the ranks right of, above, left of and below the centre on screen. With no
		// children it is infinite, but then the loop does not run.
		double alpha = 360.0 / layout.getChildCount();
		alpha = alpha * Math.PI / 180;

		for(int rank = 0; rank < layout.getChildCount(); rank ++){
			c.save();
			// pointX and pointY are updated on every pass, so ranks must be visited in order from 0.
			Camera camera = new Camera();
			Matrix m = new Matrix();
			int d = -distanceFromCenter;

			double cellCenterX = (rank % parent.getNumColumns() ) * parent.getCellWidth() + 
					(rank % parent.getNumColumns() ) * parent.getCellWidth() + parent.getCellWidth();
			double cellCenterY = (rank / parent.getNumColumns()) * parent.getCenterOffset() +
					(rank / parent.getNumColumns()) * parent.getCenterOffset() + parent.getCenterOffset();
			cellCenterX = cellCenterX / 2;
			cellCenterY = cellCenterY / 2;
	
			// each further child's target is the previous one rotated about the centre
			if(rank != 0){
				double dx = pointX - centerX;
				double dy = pointY - centerY;
				pointX = dx * Math.cos(alpha) + dy * Math.sin(alpha) + centerX;
				pointY = -dx * Math.sin(alpha) + dy * Math.cos(alpha) + centerY;
			}
			if (distanceFromCenter < 0) {
				double aStartX = -layout.getWidth() / 2.0f;
	
				
				float degree = (float)(90.0 + rank * (360.0 / layout.getChildCount()));
				
				if (childIndex == parent.getTargetPage()) {
					// First half: the spin grows from 0 to degree and the cell centre slides to
					// its circle point, both linear in d and complete at d = width/2.
					float degreezoom = (float)(distanceFromCenter * (90.0 + rank * (360.0 / layout.getChildCount())) / aStartX);
					if(Math.abs(d) < layout.getWidth() / 2){
					    camera.rotateZ(degreezoom);			
						c.translate( (float)(d * (cellCenterX - pointX) / aStartX), (float)(d * (cellCenterY - pointY) / aStartX));
					}
					else{
						// Second half: each cell stays on its circle point with full spin while
						// the canvas turns about the layout centre, from 0 at offset -width/2 to
						// -90 at -width.
						c.rotate((float)((-90.0) * (distanceFromCenter - aStartX) / aStartX), layout.getWidth() / 2f, layout.getHeight() / 2f);
						camera.rotateZ(degree);			
						c.translate((float)(-(cellCenterX - pointX)), (float)(-(cellCenterY - pointY)));
					}
				} else if (childIndex == parent.getTargetPage() + 1) {
					float degreezoom = (float)(90.0 + rank * (360.0 / layout.getChildCount())
							- (distanceFromCenter - aStartX) * (90.0 + rank * (360.0 / layout.getChildCount())) / aStartX);
					if(Math.abs(d) < layout.getWidth() / 2){
						// The arriving ring starts turned 90 degrees at offset 0 and unwinds to 0
						// at -width/2, with its cells already on their circle points at full spin.
						c.rotate((float)(90.0 - distanceFromCenter * 90 / aStartX),layout.getWidth() / 2f, layout.getHeight() / 2f);
						camera.rotateZ(degree);
						c.translate( (float)(-(cellCenterX - pointX)),  (float)(-(cellCenterY - pointY)));
					}
					else{
					    // Then spin and position run back from degree and the circle point to 0
					    // and the cell's home as the offset reaches -width.
					    camera.rotateZ(degreezoom);	
						c.translate((float)((cellCenterX - pointX) * (distanceFromCenter - aStartX) / aStartX + -(cellCenterX - pointX)), 
								(float)(-(cellCenterY - pointY) + (cellCenterY - pointY) * (distanceFromCenter - aStartX) / aStartX));
					}
				}
			} else {
				double aStartX = layout.getWidth() / 2.0f;
				
				float degree = (float)(90.0 + rank * (360.0 / layout.getChildCount()));

				if (childIndex == parent.getTargetPage() - 1) {
					float degreezoom = (float)(90.0 + rank * (360.0 / layout.getChildCount())
							- (distanceFromCenter - aStartX) * (90.0 + rank * (360.0 / layout.getChildCount())) / aStartX);
					if(Math.abs(d) < layout.getWidth() / 2){
						// Positive mirror: the arriving ring starts at -90 degrees and unwinds to
						// 0 at offset width/2.
						c.rotate((float)(-90.0 + distanceFromCenter * 90 / aStartX), layout.getWidth() / 2f, layout.getHeight() / 2f);
						camera.rotateZ(degree);			
						c.translate((float)(-(cellCenterX - pointX)),  (float)(-(cellCenterY - pointY)));
					}
					else{
						camera.rotateZ(degreezoom);			
						c.translate((float)(-(cellCenterX - pointX) + (distanceFromCenter - aStartX) * (cellCenterX - pointX) / aStartX), 
								(float)(-(cellCenterY - pointY) + (distanceFromCenter - aStartX) * (cellCenterY - pointY) / aStartX));
					}
				} else if (childIndex == parent.getTargetPage()) {
					float degreezoom = (float)(distanceFromCenter * (90.0 + rank * (360.0 / layout.getChildCount())) / aStartX);
					if(Math.abs(d) < layout.getWidth() / 2){
						camera.rotateZ(degreezoom);			
						c.translate( (float)((cellCenterX - pointX) * d / aStartX), (float)((cellCenterY - pointY) * d / aStartX));
					}
					else{
						// The leaving ring turns from 0 at width/2 to 90 degrees at a full width.
						c.rotate((float)(90.0 * (distanceFromCenter - aStartX) / aStartX), layout.getWidth() / 2f, layout.getHeight() / 2f);
						camera.rotateZ(degree);			
						c.translate((float)(-(cellCenterX - pointX)),  (float)(-(cellCenterY - pointY)));
					}
				}
			}
			camera.getMatrix(m);
			// pivot on the cell centre, using integer division
			m.preTranslate(-((rank % parent.getNumColumns()) * parent.getCellWidth()
					+ (rank % parent.getNumColumns()) * parent.getCellWidth() + parent.getCellWidth()) / 2,
					-((rank / parent.getNumColumns()) * parent.getCenterOffset()
					+ (rank / parent.getNumColumns()) * parent.getCenterOffset() + parent.getCenterOffset()) / 2);
			m.postTranslate(((rank % parent.getNumColumns()) * parent.getCellWidth()
					+ (rank % parent.getNumColumns()) * parent.getCellWidth() + parent.getCellWidth()) / 2,
					((rank / parent.getNumColumns()) * parent.getCenterOffset()
					+ (rank / parent.getNumColumns()) * parent.getCenterOffset() + parent.getCenterOffset()) / 2);
			// Canvas rotate and translate come first, then the camera spin about the cell centre,
			// and the clip after both, so the clip turns and moves with the cell.
			c.concat(m);
			c.clipRect(
			        (rank % parent.getNumColumns() ) * parent.getCellWidth(),
			        (rank / parent.getNumColumns()) * parent.getCenterOffset(),
			        (rank % parent.getNumColumns() ) * parent.getCellWidth() + parent.getCellWidth(),
			        (rank / parent.getNumColumns()) * parent.getCenterOffset() + parent.getCenterOffset()
			);
			layout.drawChildAt(c, rank);
			c.restore();
		}
	}
}
