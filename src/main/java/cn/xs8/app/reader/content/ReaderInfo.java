/*
 * Empty public class with no fields, constructors or methods declared.
 */
package cn.xs8.app.reader.content;

public class ReaderInfo {

}
