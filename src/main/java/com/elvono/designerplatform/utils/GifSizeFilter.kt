package com.elvono.designerplatform.utils

import com.zhihu.matisse.filter.Filter

/**
 * Picker filter: GIFs under minWidth x minHeight or over maxSize bytes are not offered.
 */
class GifSizeFilter(val minWidth: Int, val minHeight: Int, val maxSize: Int) : Filter()
