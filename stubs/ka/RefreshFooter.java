package ka;

// Stand-in for the outside pull-to-refresh library's footer type (ka.RefreshFooter), which no registry serves: the
// view below the content that loads more. No footer is built here; listeners only receive it.
public interface RefreshFooter {
}
