/*
 * Holds two attribute arrays for the GIF views, with constants giving each attribute's position in
 * its array.
 */
package pl.droidsonroids.gif;

// Styleable attribute arrays and their indices
final public class i {

   // gifSource, isOpaque
   public final static int[] GifTextureView = {
				  2130968794,
				  2130968815
   };
   public static final int GifTextureView_gifSource = 0;
   public static final int GifTextureView_isOpaque = 1;

   // freezesAnimation, loopCount
   public final static int[] GifView = {
				  2130968792,
				  2130968898
   };
   /**
    * The GifView indices follow the order of its array.
    */
   public static final int GifView_freezesAnimation = 0;
   public static final int GifView_loopCount = 1;

}
