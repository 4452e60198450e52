package e.a.i.j;

import e.a.i.m.o;

/**
 * Stand-in for the VPN SDK's result callback: a(T) on success, a(o) on failure.
 */
public interface b<T> {
    void a(T result);

    void a(o failure);
}
