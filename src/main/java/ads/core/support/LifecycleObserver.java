/*
 * Lifecycle hooks that all default to returning pl.i0_2.a; onStop and onDestroy are typed to
 * return pl.i0_2.
 */
package ads.core.support;

public interface LifecycleObserver {

  default Object onStart(ul.e_2 continuation) {
    return pl.i0_2.a;
  }

  default pl.i0_2 onStop(ul.e_2 continuation) {
    return pl.i0_2.a;
  }

  default pl.i0_2 onDestroy(ul.e_2 continuation) {
    return pl.i0_2.a;
  }
}
