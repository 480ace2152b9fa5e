package Printing;

/** A report being printed; Global.pd holds the current one. */
public class PrintDocument {
}
