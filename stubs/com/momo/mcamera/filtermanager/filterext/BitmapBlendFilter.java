// Plain stand-in for the camera library's blend filter: the renderer's blend filter under its name.
package com.momo.mcamera.filtermanager.filterext;

public class BitmapBlendFilter extends project.android.imageprocessing.ext.BitmapBlendFilter {
}
