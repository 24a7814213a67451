/*
 * Empty class with no fields or methods that TreeModel uses as the type of its nextNode and nodes
 * fields; unlike the other models here, it does not implement Serializable.
 */
package com.brivovia.framework.model.tree;

public class ItemDefineModel {
}
