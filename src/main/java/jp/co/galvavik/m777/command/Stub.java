/*
 * Declares an empty package-private class with no members.
 */
package jp.co.galvavik.m777.command;

class Stub {
}
