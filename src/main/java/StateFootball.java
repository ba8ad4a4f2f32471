/**
 * Declares no methods or constants, so implementing it adds only the type.
 */
interface StateFootball
{
}
