/*
 * Mutable holder pairing a subject id with its bctxRef value.
 */
package quamerix.dtos;

public class BCTXRefData {
    public String subjectId;
    public String bctxRef;
}
