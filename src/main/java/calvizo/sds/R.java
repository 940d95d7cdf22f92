package calvizo.sds;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }
        public static final int gone = 2131296768;
        public static final int invisible = 2131296796;
        public static final int visible = 2131297094;
    }
}
