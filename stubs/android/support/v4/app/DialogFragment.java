// Stand-in for the support library's DialogFragment (android.support.v4.app, shrunk build): the
// public name of the dialog fragment; all the work is in n.
package android.support.v4.app;

public class DialogFragment extends n {
}
