package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * 磁盘缓存文件名生成器 (UIL Md5FileNameGenerator)
 */
public class c extends Md5FileNameGenerator {
}
