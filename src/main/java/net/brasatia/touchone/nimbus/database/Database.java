/*
 * Lifecycle shared by dictionary stores: open by path, check, close.
 */
package net.brasatia.touchone.nimbus.database;

public interface Database {

  void open(String fullPath);

  boolean isOpen();

  void close();
}
