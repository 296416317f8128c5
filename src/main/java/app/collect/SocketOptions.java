/*
 * Immutable socket settings that are created only through the nested builder. The builder holds
 * mutable fields with defaults, and build copies them into a new SocketOptions through the
 * package-private constructor. DEFAULT is an unchanged builder's result, so it has linger -1 and
 * TCP no-delay on, with zero or false for every other field. Only the receive and send buffer
 * sizes have builder setters, so the other fields always keep their builder defaults.
 */
package app.collect;

public class SocketOptions implements Cloneable {

    public static final SocketOptions DEFAULT = builder().build();

    private final int soTimeout;
    private final boolean soReuseAddress;
    private final int soLinger;

    private final boolean soKeepAlive;
    private final boolean tcpNoDelay;

    private final int sndBufSize;

    private final int rcvBufSize;


    private final int backlogSize;

    SocketOptions(
            final int soTimeout,
            final boolean soReuseAddress,
            final int soLinger,
            final boolean soKeepAlive,
            final boolean tcpNoDelay,
            final int sndBufSize,
            final int rcvBufSize,
            final int backlogSize) {
        this.soTimeout = soTimeout;
        this.soReuseAddress = soReuseAddress;
        this.soLinger = soLinger;
        this.soKeepAlive = soKeepAlive;
        this.tcpNoDelay = tcpNoDelay;
        this.sndBufSize = sndBufSize;
        this.rcvBufSize = rcvBufSize;
        this.backlogSize = backlogSize;
    }

    public static SocketOptionsBuilder builder() {
        return new SocketOptionsBuilder();
    }

    /**
     * A shallow copy through Object.clone is complete because every field is a final primitive.
     */
    @Override
    protected SocketOptions clone() throws CloneNotSupportedException {
        return (SocketOptions) super.clone();
    }

    @Override
    public String toString() {
        return "["
                + "soTimeout=" + soTimeout
                + ", soReuseAddress=" + soReuseAddress
                + ", soLinger=" + soLinger
                + ", soKeepAlive=" + soKeepAlive
                + ", tcpNoDelay=" + tcpNoDelay
                + ", sndBufSize=" + sndBufSize
                + ", rcvBufSize=" + rcvBufSize
                + ", backlogSize=" + backlogSize
                + "]";
    }

    public static class SocketOptionsBuilder {

        private int soTimeout;
        private boolean soReuseAddress;
        /**
         * Starts at -1 rather than Java's default 0, and build passes it through unchanged.
         */
        private int soLinger = -1;

        private boolean soKeepAlive;
        /**
         * No-delay is the only boolean that starts as true.
         */
        private boolean tcpNoDelay = true;

        private int sndBufSize;

        private int rcvBufSize;


        private int backlogSize;

        SocketOptionsBuilder() {
        }

        public SocketOptions build() {
            return new SocketOptions(
                    soTimeout,
                    soReuseAddress,
                    soLinger,
                    soKeepAlive,
                    tcpNoDelay,
                    sndBufSize,
                    rcvBufSize,
                    backlogSize);
        }


        /**
         * Setters return this so calls chain, e.g.
         * builder().rcvBufSize(8192).sndBufSize(8192).build(), and values are stored without range
         * checks.
         */
        public SocketOptionsBuilder rcvBufSize(final int rcvBufSize) {
            this.rcvBufSize = rcvBufSize;
            return this;
        }


        public SocketOptionsBuilder sndBufSize(final int sndBufSize) {
            this.sndBufSize = sndBufSize;
            return this;
        }

    }
}
