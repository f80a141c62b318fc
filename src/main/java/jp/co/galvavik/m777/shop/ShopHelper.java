/*
 * Empty package-private class with no members.
 */
package jp.co.galvavik.m777.shop;

class ShopHelper {
}
