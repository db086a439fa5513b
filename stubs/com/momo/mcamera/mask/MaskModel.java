// Small working replacement of the camera library's sticker model: a sticker that is placed by id.
package com.momo.mcamera.mask;

public class MaskModel {
}
