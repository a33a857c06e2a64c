/*
 * Names the kinds of record a server deletion entry can refer to.
 */
package com.gartetor.document;

/**
 * 服务器删除列表中数据的类别
 */
public enum ModifyCategory {
	Area, Province, School
}
