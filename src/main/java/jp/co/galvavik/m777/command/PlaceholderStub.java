/*
 * Empty package-private class with no members or behaviour.
 */
package jp.co.galvavik.m777.command;

class PlaceholderStub {
}
