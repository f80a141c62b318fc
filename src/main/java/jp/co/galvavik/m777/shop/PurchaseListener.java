/*
 * Type of the object that a PurchaseHandler reports to; it declares no methods.
 */
package jp.co.galvavik.m777.shop;

public interface PurchaseListener {
}
