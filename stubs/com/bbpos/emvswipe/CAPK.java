// Stand-in for the BBPOS EMV SDK's certificate-authority public key record (com.bbpos.emvswipe.CAPK; not served
// by any registry). Only named in listener signatures; the simulated reader never sends one.
package com.bbpos.emvswipe;

public class CAPK {
}
