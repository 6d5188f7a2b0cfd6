package com.brasanix.autogen.util;

import android.app.Activity;

public class ImagePageSizeInScreen {
    
    /*preview photo size(with margin)*/
    private static final float photoWidth = 105;
    
    /*preview gallery under screenArea height*/
    private static final float disparityLengthInMyGallery = 120;
    private static final float disparityLengthInPublicGallery = 180;
    
    /**
     * @desc 获取每屏显示的图片数
     */
    public static int getImagePageSize(Activity activity, int type) {
        
        // Converts the screen size to density-independent units before dividing into photo cells.
        int width = AutogenImageUtil.getScreenWidth(activity);
        int height = AutogenImageUtil.getScreenHeight(activity);
        float density = AutogenImageUtil.getDensity(activity);
        
        float factWidth = width / density;
        float factHeight = height / density;
        
        // Example: 360dp wide / 105 = 3 columns; 640dp tall with type 0 gives (640-120)/105 = 4
        // rows, so 12 per page.
        int wPhotoNum = (int)(factWidth / photoWidth);
        
        // A type other than 0 or 1 leaves rows at 0, so the page size is 0.
        int hPhotoNum = 0;
        if (type == 0) {
            hPhotoNum = (int)((factHeight - disparityLengthInMyGallery) / photoWidth);
        } else if (type == 1) {
            hPhotoNum = (int)((factHeight - disparityLengthInPublicGallery) / photoWidth);
        }
        
        return wPhotoNum * hPhotoNum;
    }
    
    /**
     * @param totalNum int , the total number of images
     * @param onPageNum int , the number of images display in screen.
     * @return the count of page(s)
     */
    public static int pageCounts(int totalNum, int onPageNum) {
        // Ceiling division: 25 images at 12 per page gives 3 pages. totalNum <= 0 gives 0;
        // onPageNum 0 with positive totalNum throws ArithmeticException.
        if (totalNum > 0) {
            if (totalNum % onPageNum == 0) {
                return totalNum / onPageNum;
            } else if (totalNum % onPageNum != 0) {
                return totalNum / onPageNum + 1;
            }
        }
        return 0;
    }
}
