/*
 * Image dimension passed when resizing artwork URLs for TV cards.
 */
package com.garlano.mytunertv.utils

const val TV_IMAGE_SIZE = 300
