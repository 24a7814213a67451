/*
 * Declares an empty class with no fields or methods, so it adds no behavior.
 */
package com.brivovia.platform.view.bo.project;

public class BizLogBo {
}
