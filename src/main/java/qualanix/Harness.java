/*
 * Two harness choices; builders pass the lowercased name after -harness.
 */
package qualanix;

public enum Harness {
    TONGA, DTONGA,
}
