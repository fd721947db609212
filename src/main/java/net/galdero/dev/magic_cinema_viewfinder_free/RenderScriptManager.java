/*
 * Runs a single RenderScript pipeline that colour-grades camera frames and still images with a 3D
 * lookup table. getInstance builds the shared context and intrinsics; a known preview size, from
 * the constructor or forwardPreviewSize, creates three output bitmaps with matching allocations
 * plus an RGBA scratch buffer. Each frame passed to loadIn starts an AsyncTask that converts YUV
 * into the scratch buffer, applies the LUT into the next of three rotating slots, copies it to
 * that slot's bitmap and hands the bitmap to Preview.outload on the UI thread. setActiveLUTid
 * builds the LUT cube from a drawable, and applyLUT2Bitmap reuses that cube for single bitmaps.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsic3DLUT;
import android.support.v8.renderscript.ScriptIntrinsicConvolve5x5;
import android.support.v8.renderscript.ScriptIntrinsicYuvToRGB;
import android.support.v8.renderscript.Type;
import android.widget.Toast;

public class RenderScriptManager
{

    /**
     * Static, so it is shared by every instance; forceRenew destroys it before a new instance
     * creates another.
     */
    private static RenderScript mRS;

    private static RenderScriptManager rsManager;
    /**
     * Frames rotate through three slots, so a bitmap passed to Preview is written again only after
     * two more frames have been filtered.
     */
    private final int NUM_BITMAPS = 3;
    Context mContext;
    private Bitmap[] mBitmapsOut;
    private int mCurrentBitmap = 0;
    Preview hostPreview;

    private RenderScriptTask mLatestTask = null;
    // see if we have generated buffers
    private boolean areAllocationsCreated = false;
    private ScriptIntrinsicYuvToRGB theYuvToRGBIntrinsic;
    private ScriptIntrinsic3DLUT mScriptlut;
    private Allocation tmpOut;
    private ScriptIntrinsicConvolve5x5 mScriptConvolve;
    private Allocation[] mOutAllocations;

    /**
     * Index into LUTManager.mLut3D; while it is 0, applyLUT2Bitmap returns its source bitmap
     * unchanged.
     */
    int mLUTid = 0;

    /**
     * Cube of dim×dim×dim RGBA cells built by setActiveLUTid and read by both performFilter and
     * applyLUT2Bitmap.
     */
    Allocation mAllocCube;


    private RenderScriptManager(Context ctx, Preview preview)
    {
        this.mContext = ctx;
        this.hostPreview = preview;
        mRS = RenderScript.create(ctx);
        theYuvToRGBIntrinsic = ScriptIntrinsicYuvToRGB.create(mRS, Element.U8_4(mRS));
        mScriptlut = ScriptIntrinsic3DLUT.create(mRS, Element.U8_4(mRS));
        mScriptConvolve = ScriptIntrinsicConvolve5x5.create(mRS, Element.U8_4(mRS));

        // If the preview already knows its size, allocations are built now; otherwise frames are
        // skipped until forwardPreviewSize supplies one.
        if (hostPreview.getActualPreviewWidth() != 0 && hostPreview.getActualPreviewHeight() != 0)
        {
            forwardPreviewSize(hostPreview.getActualPreviewWidth(), hostPreview
                    .getActualPreviewHeight());
        }

    }

    public boolean isMRSnull()
    {
        return mRS == null;
    }

    public void forwardPreviewSize(int newWidth, int newHeight)
    {
        hostPreview.placePreviewInfo("Forwarded size " + newWidth + " x " + newHeight);
        // Zero or negative sizes are ignored and any existing allocations stay in use.
        if (newWidth > 0 && newHeight > 0)
        {
            try
            {
                createAllocations(newWidth, newHeight);
            } catch (OutOfMemoryError o)
            {
                ((FullscreenActivity) mContext).totalView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(mContext,
                                mContext.getString(R.string.LUT_out_of_memory),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

        }

    }

    // Create pixel-holding allocations which depend on the real preview size
    private void createAllocations(int width, int height) throws OutOfMemoryError
    {
        hostPreview.placePreviewInfo("Allocations for = " + width + " x " + height);

        if (mRS != null)
            if (width != 0 && height != 0)
        {
            // At 1920 x 1080, each ARGB_8888 bitmap takes 1920*1080*4 = 8,294,400 bytes, so the
            // three take about 24.9 MB, plus the scratch buffer of the same size.
            mBitmapsOut = new Bitmap[NUM_BITMAPS];
            for (int i = 0; i < NUM_BITMAPS; i++)
            {
                mBitmapsOut[i] = Bitmap.createBitmap(width,
                        height, Bitmap.Config.ARGB_8888);
            }

            mOutAllocations = new Allocation[NUM_BITMAPS];
            for (int i = 0; i < NUM_BITMAPS; i++)
            {
                mOutAllocations[i] = Allocation.createFromBitmap(mRS, mBitmapsOut[i]);
            }

            Type.Builder rgb;
            rgb = new Type.Builder(mRS, Element.RGBA_8888(mRS)).setX(width).setY(height);
            // RGBA scratch target of the YUV conversion, the same size as the outputs and the
            // input to the LUT pass.
            tmpOut = Allocation.createTyped(mRS, rgb.create(),
                    Allocation.USAGE_SCRIPT);

            // From here on RenderScriptTask starts filtering frames.
            areAllocationsCreated = true;
        }
    }

    public static RenderScriptManager getInstance(Context ctx, Preview preview)
    {
        // Lazy singleton: later calls ignore their ctx and preview arguments and return the first
        // instance, or null if construction threw.
        if (rsManager == null)
        {
            try
            {
                rsManager = new RenderScriptManager(ctx, preview);
            }
            catch (Exception e)
            {
                rsManager = null;
            }
        }
        return rsManager;
    }

    public static void forceRenew(Context ctx, Preview preview)
    {
        if (rsManager != null)
        {
            rsManager.mContext = null;
            rsManager = null;
            // finish waits for queued work on the shared context before destroy releases it; the
            // new instance then creates its own context and intrinsics.
            mRS.finish();
            mRS.destroy();
        }

        try
        {
            rsManager = new RenderScriptManager(ctx, preview);
        }
        catch (Exception e)
        {
            rsManager = null;
        }
    }


    // All the work happens inside. When AsynkTask updates the view, the registered
    // callback forwards the job to the attached Preview.
    public void loadIn(byte[] array)
    {
        // Each frame gets its own task started with execute on the AsyncTask executor.
        mLatestTask = new RenderScriptTask();
        mLatestTask.execute(array);
    }

    private class RenderScriptTask extends AsyncTask<byte[], Integer, Integer>
    {
        /**
         * Marks a task that claimed a slot, so onCancelled still shows that slot's picture.
         */
        Boolean issued = false;

        @Override
        protected Integer doInBackground(byte[]... params)
        {

            int indexActiveBitmap = -1;
            // Cancelled tasks and frames arriving before allocations exist return -1, and
            // updateView then draws nothing.
            if (!isCancelled() && areAllocationsCreated)
            {
                issued = true;
                indexActiveBitmap = mCurrentBitmap;


                try
                {
                    performFilter(params[0],
                            mOutAllocations[indexActiveBitmap],
                            mBitmapsOut[indexActiveBitmap]);
                }
                catch (Exception e)
                {
                    // A failed filter leaves this slot's earlier picture in place, and that is
                    // what updateView passes on for this frame.
                }

                // The increment happens before the modulo, so the slot goes 0, 1, 2, 0; for
                // example, 2 becomes 3 % 3 = 0.
                mCurrentBitmap = ++mCurrentBitmap % NUM_BITMAPS;
            }
            return indexActiveBitmap;
        }


        void updateView(Integer result)
        {
            // Called on the UI thread from onPostExecute or onCancelled; -1 means no slot was
            // used.
            if (result != -1)
                hostPreview.outload(mBitmapsOut[result]);
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            updateView(result);
        }

        @Override
        protected void onCancelled(Integer result)
        {
            if (issued)
                updateView(result);
        }
    }

    private void performFilter(byte[] array, Allocation aout, Bitmap bout)
    {
        if (mRS != null)
        {
            // YUV images have one pixel per byte
            Type.Builder yuv = new Type.Builder(mRS, Element.U8(mRS)).setX(array.length);
            // A new one-dimensional input allocation is made for every frame, sized to the byte
            // array's length.
            Allocation ain = Allocation.createTyped(mRS, yuv.create(),
                    Allocation.USAGE_SCRIPT);
            ain.copyFrom(array);

            theYuvToRGBIntrinsic.setInput(ain);
            // Writes RGBA into tmpOut, which was sized by the last successful createAllocations
            // call.
            theYuvToRGBIntrinsic.forEach(tmpOut);

            // apply LUT to tmpOut then copy the result to the output buffer
            mScriptlut.setLUT(mAllocCube);
            mScriptlut.forEach(tmpOut, aout);
            // Copies the graded pixels from the slot's allocation into its Bitmap, which is what
            // Preview receives.
            aout.copyTo(bout);
        }
    }


    /// function to apply current LUT to a bitmap and return the result
    //This is function is needed to apply LUT to pictures from gallery.
    //All the real time camera work occurs in performfilter function inside RenderScriptTask class
    public Bitmap applyLUT2Bitmap(Bitmap imageSource)
    {
        // With no context or mLUTid 0, the source is returned as is; otherwise a new bitmap of the
        // same size and config holds the graded result.
        if (mRS != null)
            if (mLUTid != 0)
            {
                Allocation tmp1 = Allocation.createFromBitmap(mRS, imageSource);
                // The output allocation takes the source's type, so the LUT pass reads and writes
                // cells of the same layout.
                Allocation tmp2 = Allocation.createTyped(mRS, tmp1.getType());

                mScriptlut.setLUT(mAllocCube);
                mScriptlut.forEach(tmp1, tmp2);

                Bitmap gradedBitmap = Bitmap.createBitmap(imageSource.getWidth(),
                        imageSource.getHeight(),
                        imageSource.getConfig());
                tmp2.copyTo(gradedBitmap);
                imageSource = gradedBitmap;
            }
        return imageSource;
    }


    /**
     * The LUT drawable is a strip whose width divided by its height gives the cube size; a 1024 x
     * 32 strip gives dim = 32.
     */
    public void setActiveLUTid(int newid)
    {
        if (mRS != null)
        {
            mLUTid = newid;

            int dim; // cube dimmension
            Bitmap mLutBitmap = BitmapFactory.decodeResource(mContext.getResources()
                    , LUTManager.mLut3D[mLUTid]);
            {
                int w = mLutBitmap.getWidth();
                int h = mLutBitmap.getHeight();

                dim = w / h;

                // Both arrays hold w*h cells, which for the 1024 x 32 example is 32768 = 32*32*32,
                // one per cube cell.
                int[] line = new int[w * h];
                int[] current = new int[w * h];
                mLutBitmap.getPixels(line, 0, w, 0, 0, w, h);

                int index = 0;
                for (int b = 0; b < dim; b++)
                {
                    for (int g = 0; g < dim; g++)
                    {
                        for (int r = 0; r < dim; r++)
                        {
                            // For the 1024 x 32 example, r + g*1024 + b*32 reads row g, column
                            // b*32 + r, so b picks one of 32 side-by-side 32 x 32 tiles.
                            int bgraColorScheme = line[(r) + (g) * w + (b) * h];
                            int blue = (0x000000FF & bgraColorScheme);
                            int green = (0x0000FF00 & bgraColorScheme) >> 8;
                            int red = (0x00FF0000 & bgraColorScheme) >> 16;
                            // Swaps the red and blue bytes and forces alpha to 0xFF; 0x00112233
                            // becomes 0x11 | 0x2200 | 0x330000 | 0xFF000000 = 0xFF332211.
                            int rgbaColorScheme = red | green << 8 | blue << 16 | 0xFF000000;

                            // With r varying fastest, then g, then b, the cells fill in the cube's
                            // X, then Y, then Z order.
                            index++;
                            current[(index - 1)] = rgbaColorScheme;

                        }
                    }
                }
                Type.Builder tb = new Type.Builder(mRS, Element.U8_4(mRS));
                tb.setX(dim).setY(dim).setZ(dim);
                @SuppressWarnings("deprecation")
                Type t = tb.create();
                mAllocCube = Allocation.createTyped(mRS, t);
                // Copies the packed ints into the U8_4 cube without the usual element-type check.
                mAllocCube.copyFromUnchecked(current);
            }

        }
    }

}
